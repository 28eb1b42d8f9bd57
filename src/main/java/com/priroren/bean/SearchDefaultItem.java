/*
 * Holds one hot search keyword that Gson reads from the keywords key. It stays null when the key
 * is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 热门搜索关键字
 */
public class SearchDefaultItem implements Serializable {

	private static final long serialVersionUID = 1873546029117734350L;

	@SerializedName("keywords")
	private String keywords;

	public String getKeywords() {
		return keywords;
	}
}
