/*
 * Holds one coupon's type name, amount and end date, all as text from JSON.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券
 */
public class UserCenterCouponListItem implements Serializable {

	private static final long serialVersionUID = 2031850931449881555L;

	@SerializedName("type_name")
	private String type_name;

	@SerializedName("type_money")
	private String type_money;

	/**
	 * The end date is not parsed here, so expiry checks belong to the caller.
	 */
	@SerializedName("use_enddate")
	private String use_enddate;

	public String getType_name() {
		return type_name;
	}

	public String getType_money() {
		return type_money;
	}

	public String getUse_enddate() {
		return use_enddate;
	}
}
