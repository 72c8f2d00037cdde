package com.pelsalix.cargoer.been;

/**
 * 司机信息
 */
public class SijiInof {

	private String id;
	private String uid;
	private String username;
	private String realname;
	private String city;
	private String ftype;
	private String stype;
	private String price;
	private String car_licence;
	private String car_img;
	private String dateline;
	private String status;
	private String avgscore;
	private String map_lat;
	private String map_lng;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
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
