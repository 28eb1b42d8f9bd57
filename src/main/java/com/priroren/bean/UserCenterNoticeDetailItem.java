/*
 * Holds a notice's content, read from the content key as one string. Gson leaves it null if the
 * key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公告内容(页面地址)
 */
public class UserCenterNoticeDetailItem implements Serializable {

	private static final long serialVersionUID = -1875561263447401913L;

	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}
}
