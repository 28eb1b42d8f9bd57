/*
 * Gson-mapped recipe detail that pairs the list of ingredient goods with the content string, the
 * address of the cooking method page.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱详情：所需食材及做法网页地址
 */
public class CookbookDetailResponse implements Serializable {

	private static final long serialVersionUID = -1828307157362950427L;

	@SerializedName("goods_list")
	private List<CookbookDetailGoods> goods_list;

	@SerializedName("content")
	private String content;

	public List<CookbookDetailGoods> getGoods_list() {
		return goods_list;
	}

	public String getContent() {
		return content;
	}
}
