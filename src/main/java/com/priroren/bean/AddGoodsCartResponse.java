/*
 * Gson-parsed reply to adding goods to the cart: an integer status code plus the server's err_msg
 * text.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 加入购物车结果：status 0 为成功
 */
public class AddGoodsCartResponse implements Serializable {

	private static final long serialVersionUID = -3987893981882487628L;

	@SerializedName("status")
	private int status;

	@SerializedName("err_msg")
	private String err_msg;

	public int getStatus() {
		return status;
	}

	public String getErr_msg() {
		return err_msg;
	}
}
