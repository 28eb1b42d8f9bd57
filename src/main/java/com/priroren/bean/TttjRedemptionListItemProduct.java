/*
 * Holds one product offered for exchange: its id, name, guige, image and shop price, all read as
 * text by Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 换购的商品
 */
public class TttjRedemptionListItemProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("guige")
	private String guige;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * The price is returned unparsed. Any numeric use needs the caller to convert it and to handle
	 * bad text.
	 */
	@SerializedName("shop_price")
	private String shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGuige() {
		return guige;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getShop_price() {
		return shop_price;
	}
}
