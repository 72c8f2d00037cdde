/*
 * Holds the about-us content, a summary, a mobile number and a link, as plain strings; nothing is
 * checked or formatted here.
 */
package com.pelsalix.cargoer.been;

/**
 * 关于我们
 */
public class About {

	private String summary;
	private String mobile;
	private String link;

	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
