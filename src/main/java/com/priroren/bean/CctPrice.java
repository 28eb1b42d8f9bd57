/*
 * Gson-mapped group-buy price tier: an amount and the price at that amount, both kept as strings.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 团购阶梯价
 */
public class CctPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 数量 */
	@SerializedName("amount")
	private String amount;

	/** 价格 */
	@SerializedName("price")
	private String price;

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}
}
