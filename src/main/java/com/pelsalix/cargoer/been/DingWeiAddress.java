/*
 * Holds a position as two doubles, latString and londString, plus two address strings, faddString
 * and saddString, with plain getters and setters.
 */
package com.pelsalix.cargoer.been;

public class DingWeiAddress {

	/**
	 * Despite the String suffix these are doubles and default to 0.0, while the unset strings stay
	 * null.
	 */
	private double latString;
	private double londString;
	private String faddString;
	private String saddString;
	public double getLatString() {
		return latString;
	}
	public void setLatString(double latString) {
		this.latString = latString;
	}
	public double getLondString() {
		return londString;
	}
	public void setLondString(double londString) {
		this.londString = londString;
	}
	public String getFaddString() {
		return faddString;
	}
	public void setFaddString(String faddString) {
		this.faddString = faddString;
	}
	public String getSaddString() {
		return saddString;
	}
	public void setSaddString(String saddString) {
		this.saddString = saddString;
	}
}
