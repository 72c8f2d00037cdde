/*
 * Carries the full details of one job position as strings and is Serializable, so a whole instance
 * can pass through Java serialization; the fields fall into a position group and a com_ prefixed
 * group.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 职位详情
 */
public class PositionDetailbeen implements Serializable {

	/**
	 * No serialVersionUID is declared, so editing any field changes the derived id and older
	 * serialized copies stop reading back.
	 */
	private String id;
	/**
	 * uid sits beside id; the two are separate and nothing links them here.
	 */
	private String uid;
	private String name;
	/**
	 * cat_name stands apart from ftype, stype and mtype; nothing keeps them consistent with each
	 * other.
	 */
	private String cat_name;
	private String ftype;
	private String stype;
	private String mtype;
	private String province;
	private String city;
	/**
	 * number is text despite its name, so any numeric use needs parsing outside this class.
	 */
	private String number;
	/**
	 * requires, benefits and duty are free text fields with no length limit here.
	 */
	private String requires;
	/**
	 * salary is text, so ranges and units pass through unchecked.
	 */
	private String salary;
	private String benefits;
	private String duty;
	/**
	 * dateline is text; no date format is enforced.
	 */
	private String dateline;
	/**
	 * The com_ fields form one block; nothing checks that they are filled together.
	 */
	private String com_name;
	private String com_type;
	private String com_industry;
	private String com_address;
	/**
	 * com_mobile is kept as given, with no format check.
	 */
	private String com_mobile;
	private String com_desc;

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
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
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
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getRequires() {
		return requires;
	}
	public void setRequires(String requires) {
		this.requires = requires;
	}
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getBenefits() {
		return benefits;
	}
	public void setBenefits(String benefits) {
		this.benefits = benefits;
	}
	public String getDuty() {
		return duty;
	}
	public void setDuty(String duty) {
		this.duty = duty;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getCom_name() {
		return com_name;
	}
	public void setCom_name(String com_name) {
		this.com_name = com_name;
	}
	public String getCom_type() {
		return com_type;
	}
	public void setCom_type(String com_type) {
		this.com_type = com_type;
	}
	public String getCom_industry() {
		return com_industry;
	}
	public void setCom_industry(String com_industry) {
		this.com_industry = com_industry;
	}
	public String getCom_address() {
		return com_address;
	}
	public void setCom_address(String com_address) {
		this.com_address = com_address;
	}
	public String getCom_mobile() {
		return com_mobile;
	}
	public void setCom_mobile(String com_mobile) {
		this.com_mobile = com_mobile;
	}
	public String getCom_desc() {
		return com_desc;
	}
	public void setCom_desc(String com_desc) {
		this.com_desc = com_desc;
	}
}
