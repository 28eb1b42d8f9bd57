/*
 * Gson-mapped product a card coupon can be exchanged for. It holds id, name, thumbnail and shop
 * price as read-only strings, the same shape as Collection.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 卡券可兑换的商品
 */
public class ExchangeGoods implements Serializable {

	private static final long serialVersionUID = -4299043478722126602L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	@SerializedName("shop_price")
	private String shop_price;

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
}
