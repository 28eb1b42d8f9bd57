/*
 * Gson-mapped wellness article detail that pairs the recommended goods with the content string,
 * the article page's address. Its shape mirrors CookbookDetailResponse.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 养生文章详情：推荐商品及文章网页地址
 */
public class HealthDetailResponse implements Serializable {

	private static final long serialVersionUID = 6081396215528733109L;

	@SerializedName("goods_list")
	private List<HealthDetailGoods> goods_list;

	@SerializedName("content")
	private String content;

	public List<HealthDetailGoods> getGoods_list() {
		return goods_list;
	}

	public String getContent() {
		return content;
	}
}
