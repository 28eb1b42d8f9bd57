/*
 * Gson-mapped discount entry for an order: a single integer amount, where a missing key parses as
 * 0.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单优惠活动
 */
public class DistcountInfo implements Serializable {

	private static final long serialVersionUID = 3380411652378012459L;

	/** 优惠金额(元) */
	@SerializedName("discount")
	private int discount;

	public int getDiscount() {
		return discount;
	}
}
