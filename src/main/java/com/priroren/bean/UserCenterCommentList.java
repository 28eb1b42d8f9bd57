/*
 * Gson wrapper whose single comments field receives the comments array as UserCenterCommentItem
 * entries. An absent key leaves the field null rather than an empty list.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterCommentList implements Serializable{

	private static final long serialVersionUID = 8872833902464553324L;
	@SerializedName("comments")
	private ArrayList<UserCenterCommentItem> comments;

	public ArrayList<UserCenterCommentItem> getComments() {
		return comments;
	}

	public void setComments(ArrayList<UserCenterCommentItem> comments) {
		this.comments = comments;
	}	
	
	

}
