/*
 * Holds one payment method read from JSON by Gson, with its id, display name and online flag.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PaymentInfo implements Serializable {

	private static final long serialVersionUID = 6622915383079416018L;

	@SerializedName("pay_id")
	private String pay_id;

	@SerializedName("pay_name")
	private String pay_name;

	/** "0" 为货到付款,其它为在线支付 */
	@SerializedName("is_online")
	private String is_online;

	public String getPay_id() {
		return pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	/**
	 * The flag is text, so checks compare strings such as "0" rather than numbers.
	 */
	public String getIs_online() {
		return is_online;
	}
}
