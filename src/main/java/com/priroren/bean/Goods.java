/*
 * Describes one goods record parsed by Gson: id, name, thumbnail, price, sales and comment counts,
 * and a status, all kept as text, plus an optional Gift read from the zengpin key. It is the
 * element type of the maizeng list in FirstPageBuilder, and HuanGouOtherGoods wraps it.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Goods implements Serializable {

	private static final long serialVersionUID = -769509660205659909L;

	@SerializedName("status")
	private String status;
	
	@SerializedName("sale_num")
	private String sale_num;
	
	@SerializedName("goods_id")
	private String goods_id;	
 
	@SerializedName("goods_thumb")
	private String goods_thumb;
	
	@SerializedName("goods_name")
	private String goods_name;
	
	/**
	 * shop_price is a String, so its formatting is whatever the JSON sent. Parse it before
	 * comparing or adding prices.
	 */
	@SerializedName("shop_price")
	private String shop_price;
	
	@SerializedName("comment_num")
	private String comment_num;
	
	/**
	 * The Java name gift differs from the zengpin key; the annotation, not the field name, decides
	 * the binding. The field is null when no zengpin object is sent.
	 */
	@SerializedName("zengpin")
	private Gift gift;

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public Gift getGift() {
		return gift;
	}

	public void setGift(Gift gift) {
		this.gift = gift;
	}

}
