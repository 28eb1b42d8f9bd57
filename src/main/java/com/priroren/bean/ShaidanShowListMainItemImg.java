/*
 * Holds one picture's URL text inside an entry's comment_picture list. It is null when img_url is
 * missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 晒单图片
 */
public class ShaidanShowListMainItemImg implements Serializable {

	private static final long serialVersionUID = -4118375020561987035L;

	@SerializedName("img_url")
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
