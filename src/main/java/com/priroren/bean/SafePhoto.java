/*
 * Holds one photo of a traced product: its image path and title, read from JSON by Gson. Each is
 * null if its key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 追溯产品的实拍图片
 */
public class SafePhoto implements Serializable {

	private static final long serialVersionUID = 5630287124509327713L;

	@SerializedName("photo_path")
	private String photo_path;

	@SerializedName("title")
	private String title;

	public String getPhoto_path() {
		return photo_path;
	}

	public String getTitle() {
		return title;
	}
}
