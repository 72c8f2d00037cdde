/*
 * Holds one position list entry's fields as strings, plus a public reference to the SlideView row
 * that shows it; its fields match those of PosNoteBean.
 */
package com.pelsalix.cargoer.been;

import com.pelsalix.cargoer.activitys.SlideView;

/**
 * 招聘职位列表项
 */
public class PositionBean {

	private String id;
	private String name;
	private String city;
	private String salary;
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
