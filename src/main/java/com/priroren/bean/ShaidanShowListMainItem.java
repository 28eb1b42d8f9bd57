/*
 * Holds one entry of the list, filled by Gson from JSON: the goods name, the time, the text and
 * its pictures.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条晒单
 */
public class ShaidanShowListMainItem implements Serializable {

	private static final long serialVersionUID = -2489584678345872547L;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("add_time")
	private String add_time;

	@SerializedName("content")
	private String content;

	/**
	 * Gson builds this nested list of ShaidanShowListMainItemImg from comment_picture. It is null,
	 * not empty, when the key is absent.
	 */
	@SerializedName("comment_picture")
	private ArrayList<ShaidanShowListMainItemImg> comment_picture;

	public String getGoods_name() {
		return goods_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<ShaidanShowListMainItemImg> getComment_picture() {
		return comment_picture;
	}
}
