/*
 * Holds one vehicle shown on the home screen as plain strings: identity, ftype and stype, price,
 * the owner's names, licence and image, times, distance, status and a map position.
 */
package com.pelsalix.cargoer.been;

/**
 * 首页车辆
 */
public class Homepage {

	private String id;
	private String city;
	private String ftype;
	private String stype;
	private String price;
	private String realname;
	/**
	 * Both realname and username are kept; which one to show is left to the view code.
	 */
	private String username;
	private String car_licence;
	private String car_img;
	private String dateline;
	private String last_time;
	/**
	 * distance carries no unit here; readers decide how to show or compare it.
	 */
	private String distance;
	/**
	 * status is free text; this class defines no allowed values.
	 */
	private String status;
	/**
	 * map_lat and map_lng are text; a map point needs both parsed to numbers, and
	 * Double.parseDouble throws on null or empty input.
	 */
	private String map_lat;
	private String map_lng;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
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
	public String getMap_lat() {
		return map_lat;
	}
	public void setMap_lat(String map_lat) {
		this.map_lat = map_lat;
	}
	public String getMap_lng() {
		return map_lng;
	}
	public void setMap_lng(String map_lng) {
		this.map_lng = map_lng;
	}
}
