/*
 * Holds one advertisement entry mapped by Gson from six string keys, with each value kept as text
 * exactly as received and no parsing or checks. A key missing from the JSON leaves its field null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppIndexAd implements Serializable {

	private static final long serialVersionUID = 1305934612912484550L;

	@SerializedName("act_range")
	private String act_range;

	@SerializedName("forward")
	private String forward;

	@SerializedName("ad_id")
	private String ad_id;

	@SerializedName("ad_keyword")
	private String ad_keyword;

	/**
	 * ad_link is the one key this class has that AppIndexAdPrefecture and AppIndexAdPromote lack;
	 * their other five keys match these.
	 */
	@SerializedName("ad_link")
	private String ad_link;

	@SerializedName("a_thumb")
	private String a_thumb;

	public String getAct_range() {
		return act_range;
	}

	public void setAct_range(String act_range) {
		this.act_range = act_range;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_keyword() {
		return ad_keyword;
	}

	public void setAd_keyword(String ad_keyword) {
		this.ad_keyword = ad_keyword;
	}

	public String getAd_link() {
		return ad_link;
	}

	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}

	public String getA_thumb() {
		return a_thumb;
	}

	public void setA_thumb(String a_thumb) {
		this.a_thumb = a_thumb;
	}

}
