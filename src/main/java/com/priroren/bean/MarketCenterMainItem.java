/*
 * Holds one cagegory_list entry of MarketCenterMainItemList: a thumbnail, a forward value, an
 * act_range and a cat_name, each a String that Gson binds to the key of the same name.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarketCenterMainItem implements Serializable {
	private static final long serialVersionUID = 6343274297121330130L;

	@SerializedName("a_thumb")
 	private String a_thumb;
	
	/**
	 * forward is kept as raw text. Nothing here checks or interprets it, so callers decide how to
	 * use it.
	 */
	@SerializedName("forward")
	private String forward;
	
	@SerializedName("act_range")
	private String act_range;
	
	@SerializedName("cat_name")
	private String cat_name;

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getAct_range() {
		return act_range;
	}

	public void setAct_range(String act_range) {
		this.act_range = act_range;
	}

	public String getA_thumb() {
		return a_thumb;
	}

	public void setA_thumb(String a_thumb) {
		this.a_thumb = a_thumb;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}
}
