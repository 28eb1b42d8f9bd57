/*
 * Wraps a login reply. Gson fills status and the nested User, which stays null whenever its key is
 * absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录结果：status为0时user为登录的用户
 */
public class UserBuilder implements Serializable {

	private static final long serialVersionUID = 1628266050973321047L;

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
