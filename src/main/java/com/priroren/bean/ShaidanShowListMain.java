/*
 * Top level of the list reply. Gson fills comment_list with ShaidanShowListMainItem objects and
 * leaves it null when the key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 晒单列表
 */
public class ShaidanShowListMain implements Serializable {

	private static final long serialVersionUID = 3185254588167880129L;

	@SerializedName("comment_list")
	private ArrayList<ShaidanShowListMainItem> comment_list;

	public ArrayList<ShaidanShowListMainItem> getComment_list() {
		return comment_list;
	}
}
