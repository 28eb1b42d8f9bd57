/*
 * Holds one notice heading in a list: its id, short title and time, all read as text by Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公告标题
 */
public class UserCenterNoticeListItem implements Serializable {

	private static final long serialVersionUID = 4417353036911750285L;

	/**
	 * The id is kept as text, unlike the int id in Region.
	 */
	@SerializedName("id")
	private String id;

	@SerializedName("short_title")
	private String short_title;

	@SerializedName("add_time")
	private String add_time;

	public String getId() {
		return id;
	}

	public String getShort_title() {
		return short_title;
	}

	public String getAdd_time() {
		return add_time;
	}
}
