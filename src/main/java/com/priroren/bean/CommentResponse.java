/*
 * Gson target for a page of comments: the Comment list from "comments", the paging data, and the
 * tallies as a CommentCount from "count".
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentResponse implements Serializable {

	private static final long serialVersionUID = -5708377950003868440L;
	
	@SerializedName("comments")
	private ArrayList<Comment> comments;

	/**
	 * Paging data comes from the JSON key "pager", not "page_info" as in the other responses; the
	 * field name plays no part in the mapping.
	 */
	@SerializedName("pager")
	public PageInfo page_info;
	
	@SerializedName("count")
	private CommentCount count;

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public CommentCount getCount() {
		return count;
	}

	public void setCount(CommentCount count) {
		this.count = count;
	}
	
	

}
