/*
 * Pairs one provice name with its cities; getCitys returns the stored list itself, so changes made
 * through it show in this object.
 */
package com.pelsalix.cargoer.been;

import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class ProAndCity {

	private String provice;
	private ArrayList<String> citys;

	public String getProvice() {
		return provice;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}
	public ArrayList<String> getCitys() {
		return citys;
	}
	public void setCitys(ArrayList<String> citys) {
		this.citys = citys;
	}
}
