/*
 * Gson wrapper that loads the ready_second_goods_list key into goods_list. Reusing TttjSpikeItem
 * means the ready, current and history lists can be handled by the same item code.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TttjSpikeListReady implements Serializable {

	/**
	 * 秒杀
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("ready_second_goods_list")
	private ArrayList<TttjSpikeItem> goods_list;

	public ArrayList<TttjSpikeItem> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<TttjSpikeItem> goods_list) {
		this.goods_list = goods_list;
	}

}
