package com.pelsalix.cargoer.been;

/**
 * 提货
 */
public class TakeGoods {

	private String id;
	private String start_city;
	private String end_city;
	private String start_date;
	private String s_time;
	private String end_address;
	private String s_mobile;
	private String s_car_licence;
	private String s_ftype;
	private String s_stype;
	/** 选中状态, 只在本机 */
	private int choose;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStart_city() {
		return start_city;
	}
	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}
	public String getEnd_city() {
		return end_city;
	}
	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getS_time() {
		return s_time;
	}
	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
	public String getEnd_address() {
		return end_address;
	}
	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}
	public String getS_mobile() {
		return s_mobile;
	}
	public void setS_mobile(String s_mobile) {
		this.s_mobile = s_mobile;
	}
	public String getS_car_licence() {
		return s_car_licence;
	}
	public void setS_car_licence(String s_car_licence) {
		this.s_car_licence = s_car_licence;
	}
	public String getS_ftype() {
		return s_ftype;
	}
	public void setS_ftype(String s_ftype) {
		this.s_ftype = s_ftype;
	}
	public String getS_stype() {
		return s_stype;
	}
	public void setS_stype(String s_stype) {
		this.s_stype = s_stype;
	}
	public int getChoose() {
		return choose;
	}
	public void setChoose(int choose) {
		this.choose = choose;
	}
}
