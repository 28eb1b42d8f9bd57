/*
 * Holds the header of one order as Gson reads it from JSON: its number, three status codes, money
 * amounts, payment and shipping names, and the delivery contact data. All of it is exposed
 * read-only through getters.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单详情
 */
public class OrderDetailInfo implements Serializable {

	private static final long serialVersionUID = -397196660690508408L;

	@SerializedName("order_sn")
	private String order_sn;

	/**
	 * The three status codes are ints, so Gson needs a number or numeric text here. A missing key
	 * leaves 0, which cannot be told apart from a 0 the server actually sent.
	 */
	@SerializedName("order_status")
	private int order_status;

	@SerializedName("shipping_status")
	private int shipping_status;

	@SerializedName("pay_status")
	private int pay_status;

	/**
	 * Money values stay as the server's text, with no rounding or arithmetic in this class.
	 * Callers must parse them before comparing or adding.
	 */
	@SerializedName("total_fee")
	private String total_fee;

	@SerializedName("shipping_fee")
	private String shipping_fee;

	@SerializedName("consignee")
	private String consignee;

	@SerializedName("tel")
	private String tel;

	@SerializedName("email")
	private String email;

	@SerializedName("zipcode")
	private String zipcode;

	@SerializedName("address")
	private String address;

	@SerializedName("pay_name")
	private String pay_name;

	@SerializedName("order_amount")
	private String order_amount;

	@SerializedName("shipping_name")
	private String shipping_name;

	/**
	 * The arrival date comes already formatted as text and is returned unchanged.
	 */
	@SerializedName("formated_arrive_date")
	private String formated_arrive_date;

	public String getOrder_sn() {
		return order_sn;
	}

	public int getOrder_status() {
		return order_status;
	}

	public int getShipping_status() {
		return shipping_status;
	}

	public int getPay_status() {
		return pay_status;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getAddress() {
		return address;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public String getFormated_arrive_date() {
		return formated_arrive_date;
	}
}
