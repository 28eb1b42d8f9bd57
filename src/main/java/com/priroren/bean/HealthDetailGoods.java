/*
 * Gson-mapped goods recommended by a wellness article: int id, name, thumbnail and price. It
 * matches CookbookDetailGoods without the guige field.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 养生文章推荐的商品
 */
public class HealthDetailGoods implements Serializable {

	private static final long serialVersionUID = -3297581127466095163L;

	@SerializedName("goods_id")
	private int goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	@SerializedName("price")
	private String price;

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getPrice() {
		return price;
	}
}
