/*
 * Carries one driver entry as strings and is Serializable, so a whole instance can pass through
 * Java serialization; it joins identity, vehicle, price, timing, distance and score fields.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 抢单司机
 */
public class QiangdanSJ implements Serializable {

	/**
	 * No serialVersionUID is declared, so changing the fields changes the derived id and breaks
	 * reading older serialized copies.
	 */
	private String id;
	/**
	 * aid is kept apart from id; this class does not say how they relate.
	 */
	private String aid;
	private String username;
	private String realname;
	private String city;
	private String ftype;
	private String stype;
	private String price;
	private String car_licence;
	private String car_img;
	/**
	 * grap_time is text; no time format is parsed or checked.
	 */
	private String grap_time;
	private String distance;
	/**
	 * avgscore arrives as text, so sorting by it needs parsing first; compared as strings, "10"
	 * sorts before "9".
	 */
	private String avgscore;
	/**
	 * has_comment is a string, not a boolean; the meaning of its values is left to readers.
	 */
	private String has_comment;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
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
	public String getCar_licence() {
		return car_licence;
	}
	public void setCar_licence(String car_licence) {
		this.car_licence = car_licence;
	}
	public String getCar_img() {
		return car_img;
	}
	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}
	public String getGrap_time() {
		return grap_time;
	}
	public void setGrap_time(String grap_time) {
		this.grap_time = grap_time;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	public String getHas_comment() {
		return has_comment;
	}
	public void setHas_comment(String has_comment) {
		this.has_comment = has_comment;
	}
}
