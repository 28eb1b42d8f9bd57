/*
 * Holds one of the user's reviews as Gson reads it: the reviewed goods, the time, the text and the
 * rank.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的评价
 */
public class UserCenterCommentItem implements Serializable {

	private static final long serialVersionUID = -1123704630234474442L;

	@SerializedName("goods_id")
	private String goods_id;

	@SerializedName("goods_name")
	private String goods_name;

	@SerializedName("goods_thumb")
	private String goods_thumb;

	@SerializedName("add_time")
	private String add_time;

	@SerializedName("content")
	private String content;

	/**
	 * The rank is text, not a number. A star display or any comparison must parse it, and a
	 * missing key yields null.
	 */
	@SerializedName("comment_rank")
	private String comment_rank;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}

	public String getComment_rank() {
		return comment_rank;
	}
}
