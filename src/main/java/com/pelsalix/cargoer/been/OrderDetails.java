/*
 * Carries one order's details as strings and is Serializable, so the whole object can pass through
 * Java serialization: a start and an end place, each split into province, city and address, plus
 * ftype, stype, price, distance, two times, a remark and a status.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 委托详情
 */
public class OrderDetails implements Serializable {

	/**
	 * No serialVersionUID is declared; Java derives one from the fields, so editing them breaks
	 * reading older serialized copies.
	 */
	private String id;
	/**
	 * The start_ and end_ groups mirror each other level for level; adding a level to one and not
	 * the other breaks that match.
	 */
	private String start_province;
	private String start_city;
	private String start_address;
	private String end_province;
	private String end_city;
	private String end_address;
	private String ftype;
	private String stype;
	/**
	 * price and distance are text, so any sum or comparison needs parsing outside this class.
	 */
	private String price;
	private String distance;
	/**
	 * start_date and dateline are two separate times, both text with no parsing or ordering check.
	 */
	private String start_date;
	private String dateline;
	private String remark;
	/**
	 * status is free text; this class defines no allowed values or transitions.
	 */
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStart_province() {
		return start_province;
	}
	public void setStart_province(String start_province) {
		this.start_province = start_province;
	}
	public String getStart_city() {
		return start_city;
	}
	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}
	public String getStart_address() {
		return start_address;
	}
	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}
	public String getEnd_province() {
		return end_province;
	}
	public void setEnd_province(String end_province) {
		this.end_province = end_province;
	}
	public String getEnd_city() {
		return end_city;
	}
	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}
	public String getEnd_address() {
		return end_address;
	}
	public void setEnd_address(String end_address) {
		this.end_address = end_address;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
