/*
 * Gson wrapper whose only field takes the maizeng_goods_list array as TttjBuyGiftListItem entries.
 * The field stays null if the response lacks that key, so callers must check before iterating.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TttjBuyGiftList implements Serializable {

	/**
	 * 买就送
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("maizeng_goods_list")
	private ArrayList<TttjBuyGiftListItem> maizeng_goods_list;

	public ArrayList<TttjBuyGiftListItem> getMaizeng_goods_list() {
		return maizeng_goods_list;
	}

	public void setMaizeng_goods_list(ArrayList<TttjBuyGiftListItem> maizeng_goods_list) {
		this.maizeng_goods_list = maizeng_goods_list;
	}	

}
