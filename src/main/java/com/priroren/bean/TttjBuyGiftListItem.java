/*
 * Holds one product together with its gift, read from JSON by Gson. The gift is a nested Gift
 * object.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 买赠商品
 */
public class TttjBuyGiftListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * The price is kept as the server's text, and nothing here parses it.
	 */
	@SerializedName("shop_price")
	private String shop_price;

	/** 赠品 */
	@SerializedName("zengpin")
	private Gift zengpin;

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

	/**
	 * Returns null when the reply has no zengpin key, so callers should check for null before
	 * reading the gift.
	 */
	public Gift getZengpin() {
		return zengpin;
	}
}
