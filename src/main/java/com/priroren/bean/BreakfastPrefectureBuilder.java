/*
 * Gson target holding two lists: AdvertisementGoodBest items under "recoment_goods_list" and
 * AdvertisementCategory items, each with its own goods list, under "category_list". The annotation
 * strings must match the JSON keys character for character, and a missing key leaves its list
 * null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BreakfastPrefectureBuilder implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("recoment_goods_list")
	private List<AdvertisementGoodBest> recoment_goods_list;

	@SerializedName("category_list")
	private List<AdvertisementCategory> category_list;

	public List<AdvertisementGoodBest> getRecoment_goods_list() {
		return recoment_goods_list;
	}

	public void setRecoment_goods_list(
			List<AdvertisementGoodBest> recoment_goods_list) {
		this.recoment_goods_list = recoment_goods_list;
	}

	public List<AdvertisementCategory> getCategory_list() {
		return category_list;
	}

	public void setCategory_list(List<AdvertisementCategory> category_list) {
		this.category_list = category_list;
	}

}
