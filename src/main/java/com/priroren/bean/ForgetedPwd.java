/*
 * Gson-mapped reply to a password recovery request, carrying only the msg text.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 找回密码结果
 */
public class ForgetedPwd implements Serializable {

	private static final long serialVersionUID = 3308612718215404711L;

	@SerializedName("msg")
	private String msg;

	public String getMsg() {
		return msg;
	}
}
