/*
 * Gson-mapped group-buy product: the basic goods fields, a sales count, start and end times as
 * strings, and price_array holding its CctPrice tiers. All values are read-only, and the tiers
 * stay in the order the server sends them.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 团购商品
 */
public class CctProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	@SerializedName("shop_price")
	private String shop_price;

	/**
	 * The sold count is a string, e.g. "12", so comparing it with tier amounts needs parsing
	 * first.
	 */
	@SerializedName("sale_num")
	private String sale_num;

	/** 开始时间 */
	@SerializedName("start_dt")
	private String start_dt;

	/** 结束时间 */
	@SerializedName("end_dt")
	private String end_dt;

	/** 阶梯价 */
	@SerializedName("price_array")
	private List<CctPrice> price_array;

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

	public String getSale_num() {
		return sale_num;
	}

	public String getStart_dt() {
		return start_dt;
	}

	public String getEnd_dt() {
		return end_dt;
	}

	public List<CctPrice> getPrice_array() {
		return price_array;
	}
}
