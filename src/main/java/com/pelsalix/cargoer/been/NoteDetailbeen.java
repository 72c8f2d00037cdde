/*
 * Carries the details of one resume as strings and is Serializable, so a whole instance can pass
 * through Java serialization; uid sits beside id, and my_img and driv_img are two separate image
 * values.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 简历详情
 */
public class NoteDetailbeen implements Serializable {

	/**
	 * No serialVersionUID is declared, so changing the fields changes the derived id and breaks
	 * reading older serialized copies.
	 */
	private String id;
	private String uid;
	private String name;
	/**
	 * name and realname are separate fields; nothing ties one to the other.
	 */
	private String realname;
	private String ftype;
	private String stype;
	private String mtype;
	private String province;
	private String city;
	/**
	 * salary is text, so ranges or units pass through unchecked.
	 */
	private String salary;
	private String mobile;
	/**
	 * comment is one plain string, not a Comment object.
	 */
	private String comment;
	private String my_img;
	private String driv_img;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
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
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getMy_img() {
		return my_img;
	}
	public void setMy_img(String my_img) {
		this.my_img = my_img;
	}
	public String getDriv_img() {
		return driv_img;
	}
	public void setDriv_img(String driv_img) {
		this.driv_img = driv_img;
	}
}
