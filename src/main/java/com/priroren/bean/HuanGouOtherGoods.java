/*
 * Pairs a huangou_price string with a full Goods object read from the goods key. Each entry
 * therefore carries both its own price and the goods record's shop_price.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HuanGouOtherGoods implements Serializable{

	private static final long serialVersionUID = 1320081885308297434L;
	
	@SerializedName("huangou_price")
	private String huangou_price;
	
	@SerializedName("goods")
	private Goods huanGouGoods;
	
	public Goods getHuanGouGoods() {
		return huanGouGoods;
	}

	public void setHuanGouGoods(Goods huanGouGoods) {
		this.huanGouGoods = huanGouGoods;
	}

	public String getHuangou_price() {
		return huangou_price;
	}

	public void setHuangou_price(String huangou_price) {
		this.huangou_price = huangou_price;
	}
	
}
