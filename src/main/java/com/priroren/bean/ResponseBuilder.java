/*
 * Holds the common reply shape of a numeric status plus an error message. A missing status key
 * leaves 0, which is the same value as success.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通用返回结果：status 0 为成功
 */
public class ResponseBuilder implements Serializable {

	private static final long serialVersionUID = 5018432771263984092L;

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
