/*
 * Carries the six String values of one advertisement entry (id, mtype, ad_name, ad_desc, ad_thumb
 * and ad_big), each with a plain getter and setter and each null until set.
 */
package com.pelsalix.cargoer.been;

public class GuangGaoListpage {

	private String id;
    private String mtype;
    private String ad_name;
    /**
     * ad_desc is also the key AdverceDetailsActivity reads for the HTML it renders.
     */
    private String ad_desc;
    private String ad_thumb;
    private String ad_big;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public String getAd_desc() {
		return ad_desc;
	}
	public void setAd_desc(String ad_desc) {
		this.ad_desc = ad_desc;
	}
	public String getAd_thumb() {
		return ad_thumb;
	}
	public void setAd_thumb(String ad_thumb) {
		this.ad_thumb = ad_thumb;
	}
	public String getAd_big() {
		return ad_big;
	}
	public void setAd_big(String ad_big) {
		this.ad_big = ad_big;
	}
}
