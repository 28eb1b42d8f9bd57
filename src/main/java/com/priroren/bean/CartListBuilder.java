/*
 * Gson target grouping the cart fields cart_goods_number, cart_goods_tatal_price and cart_status,
 * the user_id, the CartProduct list from "goods_list", and promote_discount_fee. Every amount and
 * count is kept as a string exactly as received, so callers parse it before any arithmetic and
 * must handle null for any key absent from the JSON.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CartListBuilder implements Serializable{

	private static final long serialVersionUID = -8114953921874295603L;

	// -----------购物车信息---------------------
	@SerializedName("cart_goods_number")
	private String cart_goods_number;

	/**
	 * The annotation string, not the field name, decides the mapping, so "cart_goods_tatal_price"
	 * must stay exactly as the JSON spells it even if the field is renamed.
	 */
	@SerializedName("cart_goods_tatal_price")
	private String cart_goods_tatal_price;

	@SerializedName("cart_status")
	private String cart_status;

	// -----------用户信息---------------------
	@SerializedName("user_id")
	private String user_id;

	// -----------商品列表信息---------------------
	@SerializedName("goods_list")
	private List<CartProduct> goods_list;

	@SerializedName("promote_discount_fee")
	private String promote_discount_fee;

	public String getCart_goods_tatal_price() {
		return cart_goods_tatal_price;
	}

	public void setCart_goods_tatal_price(String cart_goods_tatal_price) {
		this.cart_goods_tatal_price = cart_goods_tatal_price;
	}

	public String getCart_goods_number() {
		return cart_goods_number;
	}

	public void setCart_goods_number(String cart_goods_number) {
		this.cart_goods_number = cart_goods_number;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCart_status() {
		return cart_status;
	}

	public void setCart_status(String cart_status) {
		this.cart_status = cart_status;
	}

	public String getPromote_discount_fee() {
		return promote_discount_fee;
	}

	public void setPromote_discount_fee(String promote_discount_fee) {
		this.promote_discount_fee = promote_discount_fee;
	}

	public List<CartProduct> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<CartProduct> goods_list) {
		this.goods_list = goods_list;
	}

}
