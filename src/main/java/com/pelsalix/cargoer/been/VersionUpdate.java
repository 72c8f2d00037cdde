/*
 * Stores two parallel groups of version data, the an_driver fields and the an_huo fields, each
 * with a value, a version and a content string, all held as Strings with plain accessors.
 */
package com.pelsalix.cargoer.been;

/**
 * 更新版本
 */
public class VersionUpdate {

	private String an_driver;
	private String an_huo;
	/**
	 * The double underscore carries into getAn_huo__vesion and setAn_huo__vesion, so callers must
	 * use that exact spelling, unlike the an_driver_vesion pair.
	 */
	private String an_huo__vesion;
	private String an_driver_vesion;
	private String an_driver_content;
	private String an_huo_content;
	
	public String getAn_driver() {
		return an_driver;
	}
	public void setAn_driver(String an_driver) {
		this.an_driver = an_driver;
	}
	public String getAn_huo() {
		return an_huo;
	}
	public void setAn_huo(String an_huo) {
		this.an_huo = an_huo;
	}
	public String getAn_huo__vesion() {
		return an_huo__vesion;
	}
	public void setAn_huo__vesion(String an_huo__vesion) {
		this.an_huo__vesion = an_huo__vesion;
	}
	public String getAn_driver_vesion() {
		return an_driver_vesion;
	}
	public void setAn_driver_vesion(String an_driver_vesion) {
		this.an_driver_vesion = an_driver_vesion;
	}
	public String getAn_driver_content() {
		return an_driver_content;
	}
	public void setAn_driver_content(String an_driver_content) {
		this.an_driver_content = an_driver_content;
	}
	public String getAn_huo_content() {
		return an_huo_content;
	}
	public void setAn_huo_content(String an_huo_content) {
		this.an_huo_content = an_huo_content;
	}
	
}
