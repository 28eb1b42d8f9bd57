/*
 * Holds one order in the user's order list, filled by Gson: status texts, payment data and the
 * nested goods lines. Unlike its other fields, order_status has a setter, so a caller can change
 * the status after parsing without a fresh reply.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表中的订单
 */
public class UserCenterOrderItem implements Serializable {

	private static final long serialVersionUID = 34052370466359036L;

	@SerializedName("order_id")
	private String order_id;

	@SerializedName("order_sn")
	private String order_sn;

	@SerializedName("order_time")
	private String order_time;

	@SerializedName("total_fee")
	private String total_fee;

	/**
	 * These status codes are strings, while OrderDetailInfo parses the same keys as ints. Compare
	 * them as text, not as numbers.
	 */
	@SerializedName("order_status")
	private String order_status;

	@SerializedName("shipping_status")
	private String shipping_status;

	@SerializedName("is_online")
	private String is_online;

	@SerializedName("pay_url")
	private String pay_url;

	/**
	 * Gson builds this list of UserCenterOrderItemProduct from goods_list. An absent key gives
	 * null, not an empty list.
	 */
	@SerializedName("goods_list")
	private ArrayList<UserCenterOrderItemProduct> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public String getIs_online() {
		return is_online;
	}

	public String getPay_url() {
		return pay_url;
	}

	public ArrayList<UserCenterOrderItemProduct> getGoods_list() {
		return goods_list;
	}
}
