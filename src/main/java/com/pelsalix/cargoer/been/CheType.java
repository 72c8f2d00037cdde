/*
 * Pairs one ftype value with its array of stype values; the setter stores and the getter returns
 * that same array.
 */
package com.pelsalix.cargoer.been;

/**
 * 车型: 大类及其小类
 */
public class CheType {

	private String ftype;
	private String[] stype;

	public String getFtype() {
		return ftype;
	}
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	public String[] getStype() {
		return stype;
	}
	public void setStype(String[] stype) {
		this.stype = stype;
	}
}
