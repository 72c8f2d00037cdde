/*
 * Holds one entry shown in a list: its id, name, ftype and stype, place, price, dateline and
 * cover_img as strings, plus the SlideView row bound to it.
 */
package com.pelsalix.cargoer.been;

import com.pelsalix.cargoer.activitys.SlideView;

/**
 * 出售/出租列表项
 */
public class ChuShou {

	private String id;
	private String name;
	private String ftype;
	private String stype;
	private String province;
	private String city;
	/**
	 * Price is kept as text, so no number format or range is checked here.
	 */
	private String price;
	private String dateline;
	private String cover_img;
	/**
	 * Bound row view, written by setSlideView and read through the field, as no getter exists.
	 */
	public SlideView slideView;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	/**
	 * Replaces any earlier row; passing null unbinds it.
	 */
	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
