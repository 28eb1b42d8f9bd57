/*
 * Gson-mapped product review. The rank is an int while the other fields stay strings, and
 * picture_list reuses ShaidanShowListMainItemImg for the attached photos. That list is null when
 * its key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 7720193466145270815L;

	/**
	 * Parsed as an int, so a missing key gives 0.
	 */
	@SerializedName("comment_rank")
	private int comment_rank;

	@SerializedName("content")
	private String content;

	@SerializedName("username")
	private String username;

	@SerializedName("u_rank")
	private String u_rank;

	@SerializedName("add_time")
	private String add_time;

	/** 晒单图片 */
	@SerializedName("picture_list")
	private List<ShaidanShowListMainItemImg> picture_list;

	public int getComment_rank() {
		return comment_rank;
	}

	public String getContent() {
		return content;
	}

	public String getUsername() {
		return username;
	}

	public String getU_rank() {
		return u_rank;
	}

	public String getAdd_time() {
		return add_time;
	}

	public List<ShaidanShowListMainItemImg> getPicture_list() {
		return picture_list;
	}
}
