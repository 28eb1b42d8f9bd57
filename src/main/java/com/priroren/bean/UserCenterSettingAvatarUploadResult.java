/*
 * Keeps the upload reply status as text. A missing status key gives null rather than a default
 * value.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传头像结果
 */
public class UserCenterSettingAvatarUploadResult implements Serializable {

	private static final long serialVersionUID = -4630195471780244372L;

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
