/*
 * Holds the reply status of setting an avatar as text. It is null if the key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设置头像结果
 */
public class UserCenterSettingPhotoPostStatus implements Serializable {

	private static final long serialVersionUID = 2901846335701279441L;

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
