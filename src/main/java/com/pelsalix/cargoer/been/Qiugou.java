/*
 * Holds one list entry as strings: identity, ftype, stype and mtype, place, price and dateline,
 * plus the SlideView row bound to it.
 */
package com.pelsalix.cargoer.been;

import com.pelsalix.cargoer.activitys.SlideView;

/**
 * 求购/求租列表项
 */
public class Qiugou {

	private String id;
	private String name;
	private String ftype;
	private String stype;
	/**
	 * Unlike ChuShou, this entry carries mtype and has no cover image.
	 */
	private String mtype;
	private String province;
	private String city;
	/**
	 * price is text, so no number format or range is checked.
	 */
	private String price;
	private String dateline;
	/**
	 * Bound row view, written by setSlideView and read directly, as no getter exists.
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
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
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
	/**
	 * Replaces any earlier row; null unbinds it.
	 */
	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
