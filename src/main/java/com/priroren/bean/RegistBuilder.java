/*
 * Wraps a registration reply. Gson fills the numeric status and the nested User object, which
 * stays null if its key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 注册结果
 */
public class RegistBuilder implements Serializable {

	private static final long serialVersionUID = -6094511867036512265L;

	@SerializedName("status")
	private int status;

	@SerializedName("user")
	private User user;

	public int getStatus() {
		return status;
	}

	public User getUser() {
		return user;
	}
}
