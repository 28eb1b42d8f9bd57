/*
 * Splits one order reply into the order_info object and the goods_list array. Gson binds them to
 * fields whose Java names differ from those keys, so only the annotations decide the match.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailInfoResponse implements Serializable {
	
	private static final long serialVersionUID = 2221375646361576616L;

	@SerializedName("order_info")
	private OrderDetailInfo orderDetailInfo;
	
	/**
	 * Each field is null when its key is absent, so a reply can carry order details with no goods
	 * list, or the reverse.
	 */
	@SerializedName("goods_list")
	private ArrayList<OrderDetailInfoGoods> orderDetailInfoGoodsList;

	public OrderDetailInfo getOrderDetailInfo() {
		return orderDetailInfo;
	}

	public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
		this.orderDetailInfo = orderDetailInfo;
	}

	public ArrayList<OrderDetailInfoGoods> getOrderDetailInfoGoodsList() {
		return orderDetailInfoGoodsList;
	}

	public void setOrderDetailInfoGoodsList(
			ArrayList<OrderDetailInfoGoods> orderDetailInfoGoodsList) {
		this.orderDetailInfoGoodsList = orderDetailInfoGoodsList;
	}
}
