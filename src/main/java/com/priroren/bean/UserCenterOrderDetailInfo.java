/*
 * Holds the header fields of one order as delivered in the order_info object, each bound to its
 * JSON key by @SerializedName. Every field, including the id, status, date and money amounts, is a
 * String taken verbatim from the response. The getters and setters pass values through with no
 * parsing or checks. UserCenterOrderDetail embeds one of these next to the order's goods list.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterOrderDetailInfo implements Serializable{

	/**
	 * 订单详情信息
	 */
	private static final long serialVersionUID = 8872833902464553324L;
	
	
	@SerializedName("order_id")
	private String order_id;

	/**
	 * Status stays a raw String, so any mapping to codes or display text has to happen in the
	 * caller.
	 */
	@SerializedName("order_status")
	private String order_status;
	
	@SerializedName("consignee")
	private String consignee;
	
	@SerializedName("address")
	private String address;
	
	@SerializedName("mobile")
	private String mobile;
	
	@SerializedName("pay_name")	
	private String pay_name;

	@SerializedName("shipping_name")
	private String shipping_name;
	
	@SerializedName("arrive_date")
	private String arrive_date;
	
	/**
	 * total_fee, goods_amount and order_amount are separate JSON keys kept as Strings. Nothing
	 * here derives one from another, so each must be parsed before any sum or comparison.
	 */
	@SerializedName("total_fee")
	private String total_fee;
	
	@SerializedName("goods_amount")
	private String goods_amount;

	@SerializedName("order_amount")
	private String order_amount;
	
	/**
	 * Discount description text, stored exactly as received and never combined with the amount
	 * fields.
	 */
	@SerializedName("order_discount_desc")
	private String order_discount_desc;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getArrive_date() {
		return arrive_date;
	}

	public void setArrive_date(String arrive_date) {
		this.arrive_date = arrive_date;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	

	public String getOrder_discount_desc() {
		return order_discount_desc;
	}

	public void setOrder_discount_desc(String order_discount_desc) {
		this.order_discount_desc = order_discount_desc;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	
}
