/*
 * Carries the details of one entry as strings and is Serializable, so a whole instance can pass
 * through Java serialization; its fields match those of ChushouDetailbeen except that it has no
 * image slots.
 */
package com.pelsalix.cargoer.been;

import java.io.Serializable;

/**
 * 求购/求租详情
 */
public class QiugouDetailbeen implements Serializable {

	/**
	 * No serialVersionUID is declared, so editing the fields changes the derived id and older
	 * serialized copies no longer read back.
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
	 * has_ticket is text, not a boolean; readers decide what its values mean.
	 */
	private String has_ticket;
	/**
	 * buytime and worktime are stored as given, with no date or number parsing.
	 */
	private String buytime;
	private String worktime;
	/**
	 * contact and mobile are separate strings; neither is checked for format.
	 */
	private String contact;
	private String mobile;
	private String remark;
	/**
	 * dateline is text; no ordering between entries is enforced here.
	 */
	private String dateline;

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
}
