/*
 * Holds a user's profile as plain strings: names, a remark, province and city, plus avatar2 and
 * sfzstr values, each with getter and setter.
 */
package com.pelsalix.cargoer.been;

/**
 * 个人信息
 */
public class Person {

	private String username;
	private String realname;
	private String remark;
	private String province;
	private String city;
	/**
	 * avatar2 is a string only; nothing here loads or checks an image.
	 */
	private String avatar2;
	/**
	 * sfzstr is kept exactly as given; this class does not check or mask it.
	 */
	private String sfzstr;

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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
	public String getAvatar2() {
		return avatar2;
	}
	public void setAvatar2(String avatar2) {
		this.avatar2 = avatar2;
	}
	public String getSfzstr() {
		return sfzstr;
	}
	public void setSfzstr(String sfzstr) {
		this.sfzstr = sfzstr;
	}
}
