/*
 * Holds one preset avatar choice: an image source plus type and value strings, read by Gson and
 * returned unchanged.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 默认头像
 */
public class UserCenterSettingPhotoItem implements Serializable {

	private static final long serialVersionUID = 7488927364501153017L;

	@SerializedName("img_src")
	private String img_src;

	@SerializedName("type")
	private String type;

	@SerializedName("value")
	private String value;

	public String getImg_src() {
		return img_src;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
