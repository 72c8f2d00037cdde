/*
 * Holds one truck entry as plain strings: two parallel place groups, each split into province,
 * city and address, plus start and last times, distance, status, image, mobile and total values.
 */
package com.pelsalix.cargoer.been;

/**
 * 空车
 */
public class EmptyTruck {

	private String id;
	/**
	 * The s-prefixed and e-prefixed fields form two matching sets of province, city and address;
	 * each level is stored apart, so joining them for display is left to callers.
	 */
	private String sprovince;
	private String scity;
	private String saddress;
	private String eprovince;
	private String ecity;
	private String eaddress;
	private String stype;
	private String starttime;
	/**
	 * distance is text with no unit stored here, so any unit or parsing rule lives with its
	 * readers.
	 */
	private String distance;
	/**
	 * status is an unconstrained string; this class defines no allowed values.
	 */
	private String status;
	private String car_img;
	private String last_time;
	private String mobile;
	/**
	 * total is held on each entry as text; nothing here relates it to the other fields.
	 */
	private String total;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSprovince() {
		return sprovince;
	}
	public void setSprovince(String sprovince) {
		this.sprovince = sprovince;
	}
	public String getScity() {
		return scity;
	}
	public void setScity(String scity) {
		this.scity = scity;
	}
	public String getSaddress() {
		return saddress;
	}
	public void setSaddress(String saddress) {
		this.saddress = saddress;
	}
	public String getEprovince() {
		return eprovince;
	}
	public void setEprovince(String eprovince) {
		this.eprovince = eprovince;
	}
	public String getEcity() {
		return ecity;
	}
	public void setEcity(String ecity) {
		this.ecity = ecity;
	}
	public String getEaddress() {
		return eaddress;
	}
	public void setEaddress(String eaddress) {
		this.eaddress = eaddress;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCar_img() {
		return car_img;
	}
	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
