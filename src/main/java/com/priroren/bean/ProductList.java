/*
 * Holds the fields of a single product in a category listing, as Gson reads them from JSON. One
 * instance is one product, not a list.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分类商品列表中的一个商品
 */
public class ProductList implements Serializable {

	private static final long serialVersionUID = 8107475508408506495L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	@SerializedName("goods_brief")
	private String goods_brief;

	/**
	 * guige, price and fast_time are kept as raw text, and nothing here parses or checks their
	 * format.
	 */
	@SerializedName("guige")
	private String guige;

	@SerializedName("price")
	private String price;

	@SerializedName("fast_time")
	private String fast_time;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_brief() {
		return goods_brief;
	}

	public String getGuige() {
		return guige;
	}

	public String getPrice() {
		return price;
	}

	public String getFast_time() {
		return fast_time;
	}
}
