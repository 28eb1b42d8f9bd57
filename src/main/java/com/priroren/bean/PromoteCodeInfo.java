/*
 * Holds the server's check of a promotion code, filled by Gson: a numeric status, the code's
 * numeric id and a message.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠码校验结果:status 0 为可用,否则 msg 为原因
 */
public class PromoteCodeInfo implements Serializable {

	private static final long serialVersionUID = 1960512318734401733L;

	@SerializedName("status")
	private int status;

	/**
	 * Left at 0 when the key is missing.
	 */
	@SerializedName("code_id")
	private int code_id;

	@SerializedName("msg")
	private String msg;

	public int getStatus() {
		return status;
	}

	public int getCode_id() {
		return code_id;
	}

	public String getMsg() {
		return msg;
	}
}
