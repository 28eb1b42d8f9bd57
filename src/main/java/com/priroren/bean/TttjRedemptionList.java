/*
 * Gson wrapper around the huangou_goods_list array of TttjRedemptionListItem. Several sibling
 * beans use the same serialVersionUID value, which does not link them, because Java checks that id
 * per class.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TttjRedemptionList implements Serializable {

	/**
	 * 换购
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("huangou_goods_list")
	private ArrayList<TttjRedemptionListItem> huangou_goods_list;
	
	public ArrayList<TttjRedemptionListItem> getHuangou_goods_list() {
		return huangou_goods_list;
	}

	public void setHuangou_goods_list(ArrayList<TttjRedemptionListItem> huangou_goods_list) {
		this.huangou_goods_list = huangou_goods_list;
	}
	
	

}
