/*
 * Holds the default_img_list of UserCenterSettingPhotoItem choices along with the user_thumb
 * string from the same response. Both fields are public and also have getters and setters, so code
 * can write them directly without going through the setters.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户默认头像列表class
 */
public class UserCenterSettingPhotoList implements Serializable {

	private static final long serialVersionUID = -1464860876676776501L;

	@SerializedName("default_img_list")
	public ArrayList<UserCenterSettingPhotoItem> default_img_list;

	@SerializedName("user_thumb")
	public String user_thumb;

	public ArrayList<UserCenterSettingPhotoItem> getDefault_img_list() {
		return default_img_list;
	}

	public void setDefault_img_list(ArrayList<UserCenterSettingPhotoItem> default_img_list) {
		this.default_img_list = default_img_list;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}
}
