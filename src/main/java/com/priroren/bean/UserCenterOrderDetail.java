/*
 * Order detail response read as two parts. order_info becomes one UserCenterOrderDetailInfo
 * holding the order's header fields, and goods_list becomes the UserCenterOrderItemProduct lines
 * of that order. Gson fills the two independently, so either may be null when its key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterOrderDetail implements Serializable{

	private static final long serialVersionUID = 8872833902464553324L;

	@SerializedName("order_info")
	private UserCenterOrderDetailInfo order_info;
	
	@SerializedName("goods_list")
	private ArrayList<UserCenterOrderItemProduct> goods_list;

	public UserCenterOrderDetailInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(UserCenterOrderDetailInfo order_info) {
		this.order_info = order_info;
	}

	public ArrayList<UserCenterOrderItemProduct> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<UserCenterOrderItemProduct> goods_list) {
		this.goods_list = goods_list;
	}

	
}
