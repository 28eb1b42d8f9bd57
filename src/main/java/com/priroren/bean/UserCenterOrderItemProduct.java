/*
 * Holds one goods line of an order in the list, all as text: price, quantity, image and a review
 * flag.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class UserCenterOrderItemProduct implements Serializable {

	private static final long serialVersionUID = 720639129836840983L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("guige")
	private String guige;

	/**
	 * Price and quantity are strings, so a line total such as 2 × 12.50 = 25.00 needs both parsed
	 * first.
	 */
	@SerializedName("goods_price")
	private String goods_price;

	@SerializedName("goods_number")
	private String goods_number;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * The review flag is text and must be compared as a string. It is null when the key is
	 * missing.
	 */
	@SerializedName("is_comment")
	private String is_comment;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGuige() {
		return guige;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getIs_comment() {
		return is_comment;
	}
}
