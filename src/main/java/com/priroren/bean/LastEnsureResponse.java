/*
 * Gson-mapped result of checking, submitting or cancelling an order: an integer status, an error
 * message, and pay_url for online payment.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单核算、提交、取消的返回结果:status 0 为成功
 */
public class LastEnsureResponse implements Serializable {

	private static final long serialVersionUID = -3357100893320431967L;

	@SerializedName("status")
	private int status;

	@SerializedName("err_msg")
	private String err_msg;

	/** 在线支付的付款页面 */
	@SerializedName("pay_url")
	private String pay_url;

	public int getStatus() {
		return status;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public String getPay_url() {
		return pay_url;
	}
}
