/*
 * Holds one goods line inside an order's details, filled by Gson from the keyed JSON fields and
 * read through getters.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单详情中的商品
 */
public class OrderDetailInfoGoods implements Serializable {

	private static final long serialVersionUID = -3750257839549766158L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * Quantity and price are kept as text, so a count or sum needs them parsed first.
	 */
	@SerializedName("goods_number")
	private String goods_number;

	@SerializedName("price")
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getPrice() {
		return price;
	}
}
