/*
 * Same shape as the ready and history wrappers, but bound to the second_goods_list key. All three
 * hold TttjSpikeItem lists, so only the annotation string tells them apart.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TttjSpikeListNow implements Serializable {

	/**
	 * 秒杀
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("second_goods_list")
	private ArrayList<TttjSpikeItem> goods_list;

	public ArrayList<TttjSpikeItem> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<TttjSpikeItem> goods_list) {
		this.goods_list = goods_list;
	}	

}
