/*
 * Gson-mapped recommended product of a zone. Its JSON keys differ from AdvertisementGood: the
 * thumbnail arrives as goods_thumb_pic and the regular price as goods_price, so the two classes
 * cannot parse each other's data.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专区的优选推荐商品
 */
public class AdvertisementGoodBest implements Serializable {

	private static final long serialVersionUID = 1111265390572874163L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb_pic")
	private String goods_thumb_pic;

	@SerializedName("goods_price")
	private String goods_price;

	@SerializedName("promote_price")
	private String promote_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb_pic() {
		return goods_thumb_pic;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getPromote_price() {
		return promote_price;
	}
}
