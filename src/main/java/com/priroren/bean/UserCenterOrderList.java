/*
 * Holds one page of orders. order_list receives UserCenterOrderItem entries and page_info receives
 * the PageInfo for that page. Gson fills each from its own key and leaves it null when the key is
 * absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

//功	能：获取订单列表
public class UserCenterOrderList implements Serializable{

	private static final long serialVersionUID = 8872833902464553324L;
	@SerializedName("order_list")
	private ArrayList<UserCenterOrderItem> order_list;
	@SerializedName("page_info")
	private PageInfo page_info;

	public ArrayList<UserCenterOrderItem> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(ArrayList<UserCenterOrderItem> order_list) {
		this.order_list = order_list;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	
	

}
