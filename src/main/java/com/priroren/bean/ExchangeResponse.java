/*
 * Holds a reply with a status code, a goods_list of ExchangeGoods and a card_id, all filled by
 * Gson from keys of the same names.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchangeResponse implements Serializable {
	
	private static final long serialVersionUID = -2824415533585353697L;

	/**
	 * status and card_id are ints, so an absent key reads as 0 and cannot be told apart from a
	 * sent 0. goods_list instead stays null.
	 */
	@SerializedName("status")
	private int status;
	
	@SerializedName("goods_list")
	private ArrayList<ExchangeGoods> goods_list;
	
	@SerializedName("card_id")
	private int card_id;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<ExchangeGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<ExchangeGoods> goods_list) {
		this.goods_list = goods_list;
	}

	public int getCard_id() {
		return card_id;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
 
	
}
