/*
 * Holds one block of help text read from the content key. It is null when the key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帮助内容
 */
public class UserCenterHelpInfoItem implements Serializable {

	private static final long serialVersionUID = 6619203148722359036L;

	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}
}
