/*
 * One advertised category as Gson reads it: a keyword, the "is_more" value kept as raw text, and
 * its AdvertisementGood list from "category_goods_list". Nothing here interprets is_more, so
 * callers compare the string themselves; any key absent from the JSON leaves its field null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdvertisementCategory implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("category_keyword")
	private String category_keyword;

	@SerializedName("is_more")
	private String is_more;

	@SerializedName("category_goods_list")
	private List<AdvertisementGood> category_goods_list;

	public String getCategory_keyword() {
		return category_keyword;
	}

	public void setCategory_keyword(String category_keyword) {
		this.category_keyword = category_keyword;
	}

	public String getIs_more() {
		return is_more;
	}

	public void setIs_more(String is_more) {
		this.is_more = is_more;
	}

	public List<AdvertisementGood> getCategory_goods_list() {
		return category_goods_list;
	}

	public void setCategory_goods_list(
			List<AdvertisementGood> category_goods_list) {
		this.category_goods_list = category_goods_list;
	}

}
