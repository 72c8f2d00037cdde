/*
 * Holds one delivery entry for a list as strings: id, the start_city and end_city route, ftype and
 * stype, dateline, and counts and subscribe values, each with getter and setter.
 */
package com.pelsalix.cargoer.been;

/**
 * 我的货源
 */
public class Delivery {

	private String id;
	private String start_city;
	private String end_city;
	private String ftype;
	private String stype;
	private String dateline;
	/**
	 * counts is text; nothing here turns it into a number or checks that it is non-negative.
	 */
	private String counts;
	/**
	 * subscribe is text as well, with no set of allowed values enforced.
	 */
	private String subscribe;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStart_city() {
		return start_city;
	}
	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}
	public String getEnd_city() {
		return end_city;
	}
	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}
	public String getFtype() {
		return ftype;
	}
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public String getSubscribe() {
		return subscribe;
	}
	public void setSubscribe(String subscribe) {
		this.subscribe = subscribe;
	}
}
