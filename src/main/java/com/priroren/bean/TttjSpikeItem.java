/*
 * Holds one flash-sale product as read by Gson: the normal and sale prices, the purchase limit and
 * the start time, all as text.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 秒杀商品
 */
public class TttjSpikeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * Both prices stay strings, so comparing shop_price with second_price needs parsing first.
	 * Compared as text, "9.9" sorts after "10".
	 */
	@SerializedName("shop_price")
	private String shop_price;

	/** 秒杀价 */
	@SerializedName("second_price")
	private String second_price;

	/** 限购 */
	@SerializedName("limit_num")
	private String limit_num;

	/** 开始时间 */
	@SerializedName("start_time")
	private String start_time;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getSecond_price() {
		return second_price;
	}

	/**
	 * The limit is text too, and a missing key gives null rather than 0.
	 */
	public String getLimit_num() {
		return limit_num;
	}

	public String getStart_time() {
		return start_time;
	}
}
