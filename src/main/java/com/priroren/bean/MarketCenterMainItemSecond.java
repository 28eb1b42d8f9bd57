/*
 * Holds one second-level category that Gson reads from JSON. Gson fills the private fields by
 * their SerializedName keys, and with no setters the getters return what parsing left, or null for
 * a missing key.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 海量购物第二层分类
 */
public class MarketCenterMainItemSecond implements Serializable {

	private static final long serialVersionUID = 3862405157463307212L;

	@SerializedName("cat_id")
	private String cat_id;

	@SerializedName("cat_name")
	private String cat_name;

	@SerializedName("cat_thumb")
	private String cat_thumb;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getCat_thumb() {
		return cat_thumb;
	}
}
