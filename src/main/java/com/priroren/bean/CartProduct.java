/*
 * Gson-mapped cart line. Server fields are read-only except the quantity, which can be changed
 * locally. The checked flag is never read from JSON, so it is false after every parse.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购物车中的一行商品
 */
public class CartProduct implements Serializable {

	private static final long serialVersionUID = 4311207742015651208L;

	@SerializedName("cart_id")
	private String cart_id;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	/**
	 * This is the unit price string; no totals are worked out in this class.
	 */
	@SerializedName("goods_price")
	private String goods_price;

	/**
	 * Quantity is kept as a string; setGoods_number lets the cart change it without parsing the
	 * reply again.
	 */
	@SerializedName("goods_number")
	private String goods_number;

	/** "1" 为特价商品 */
	@SerializedName("sftejia")
	private String sftejia;

	/** 不为"0"时为赠品或换购商品 */
	@SerializedName("is_gift")
	private String is_gift;

	/** 列表中是否勾选,只在本地使用 */
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCart_id() {
		return cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getSftejia() {
		return sftejia;
	}

	public String getIs_gift() {
		return is_gift;
	}
}
