/*
 * Holds the hot_search array of a response as a list of SearchDefaultItem entries.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchDefaultList implements Serializable {

	private static final long serialVersionUID = -4879117862493215459L;
	
	/**
	 * The annotation maps the hot_search key onto a field named searchDefaultList, so the accessor
	 * names don't match the JSON key.
	 */
	@SerializedName("hot_search")
	private ArrayList<SearchDefaultItem> searchDefaultList;

	public ArrayList<SearchDefaultItem> getSearchDefaultList() {
		return searchDefaultList;
	}

	public void setSearchDefaultList(ArrayList<SearchDefaultItem> searchDefaultList) {
		this.searchDefaultList = searchDefaultList;
	}

}
