/*
 * Carries the full details of one entry as strings and is Serializable, so a whole instance can
 * pass through Java serialization. Images sit in ten fixed slots rather than a list, so a reader
 * checks each slot on its own; slots never set stay null.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 出售/出租详情
 */
public class ChushouDetailbeen implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
	 * or retyping a field changes it and older serialized copies will not read back.
	 */
	private String id;
	private String name;
	private String ftype;
	private String stype;
	private String mtype;
	private String province;
	private String city;
	private String price;
	/**
	 * has_ticket is text, not a boolean; any true or false meaning is left to its readers.
	 */
	private String has_ticket;
	/**
	 * buytime and worktime are kept as given, with no date or number parsing.
	 */
	private String buytime;
	private String worktime;
	private String contact;
	private String mobile;
	private String remark;
	/**
	 * dateline is text; no format or ordering is enforced.
	 */
	private String dateline;
	/**
	 * First of ten image slots; each slot has its own getter and setter, and counting the filled
	 * slots means checking each one for null.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;
	private String img7;
	private String img8;
	private String img9;
	/**
	 * Last slot; an entry with more images has nowhere further to hold them.
	 */
	private String img10;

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
	public String getHas_ticket() {
		return has_ticket;
	}
	public void setHas_ticket(String has_ticket) {
		this.has_ticket = has_ticket;
	}
	public String getBuytime() {
		return buytime;
	}
	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}
	public String getWorktime() {
		return worktime;
	}
	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	public String getImg4() {
		return img4;
	}
	public void setImg4(String img4) {
		this.img4 = img4;
	}
	public String getImg5() {
		return img5;
	}
	public void setImg5(String img5) {
		this.img5 = img5;
	}
	public String getImg6() {
		return img6;
	}
	public void setImg6(String img6) {
		this.img6 = img6;
	}
	public String getImg7() {
		return img7;
	}
	public void setImg7(String img7) {
		this.img7 = img7;
	}
	public String getImg8() {
		return img8;
	}
	public void setImg8(String img8) {
		this.img8 = img8;
	}
	public String getImg9() {
		return img9;
	}
	public void setImg9(String img9) {
		this.img9 = img9;
	}
	public String getImg10() {
		return img10;
	}
	public void setImg10(String img10) {
		this.img10 = img10;
	}
}
