/*
 * Gson target holding only the goods list under "category_goods_list", the same key and element
 * type AdvertisementCategory uses; the list is null when the key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BreakfastDetailsBuilder implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("category_goods_list")
	private List<AdvertisementGood> category_goods_list;

	public List<AdvertisementGood> getCategory_goods_list() {
		return category_goods_list;
	}

	public void setCategory_goods_list(
			List<AdvertisementGood> category_goods_list) {
		this.category_goods_list = category_goods_list;
	}

}
