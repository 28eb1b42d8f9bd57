/*
 * Holds the image source and title for the check-in screen, as read by Gson. Each is null when its
 * key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 签到图片与标题
 */
public class SignTitleAndImg implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("img_src")
	private String img_src;

	@SerializedName("title")
	private String title;

	public String getImg_src() {
		return img_src;
	}

	public String getTitle() {
		return title;
	}
}
