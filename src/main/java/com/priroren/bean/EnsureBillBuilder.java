/*
 * Gson-mapped order confirmation. It holds the amounts as strings, the default delivery date, and
 * lists of addresses, payment methods, promote codes and discounts. The first address and the
 * first payment method are the current choices, and a status of "3" marks a user with no address
 * yet.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单确认信息:金额、地址、支付方式、配送日期、优惠码及优惠
 */
public class EnsureBillBuilder implements Serializable {

	private static final long serialVersionUID = -6052196403158810843L;

	/** "3" 为用户还没有收货地址 */
	@SerializedName("status")
	private String status;

	/** 商品金额 */
	@SerializedName("total_price")
	private String total_price;

	/** 应付金额 */
	@SerializedName("order_amount")
	private String order_amount;

	/** 默认配送日期 */
	@SerializedName("arrive_date")
	private String arrive_date;

	/** 收货地址,第一个为当前选中的地址 */
	@SerializedName("address_list")
	private List<Address> address_list;

	/** 支付方式,第一个为当前选中的支付方式 */
	@SerializedName("payment_info")
	private List<PaymentInfo> payment_info;

	/**
	 * Promote codes and discounts come as lists; this class does not apply them to order_amount,
	 * which arrives already computed.
	 */
	@SerializedName("promote_code_info")
	private List<PromoteCodeInfoDetail> promote_code_info;

	@SerializedName("discount_info")
	private List<DistcountInfo> discount_info;

	public String getStatus() {
		return status;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getArrive_date() {
		return arrive_date;
	}

	public List<Address> getAddress_list() {
		return address_list;
	}

	public List<PaymentInfo> getPayment_info() {
		return payment_info;
	}

	public List<PromoteCodeInfoDetail> getPromote_code_info() {
		return promote_code_info;
	}

	public List<DistcountInfo> getDiscount_info() {
		return discount_info;
	}
}
