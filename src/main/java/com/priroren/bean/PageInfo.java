/*
 * Carries only the page count of a paged reply. Gson leaves it at 0 when the key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = -2315306428147389610L;

	@SerializedName("page_count")
	private int page_count;

	public int getPage_count() {
		return page_count;
	}
}
