/*
 * Pairs one page of CookBook entries from the cook_list key with the page_info block. Both fields
 * are public, so callers may read them directly or through the accessors, and each stays null when
 * its key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CookBookResponse implements Serializable {
	private static final long serialVersionUID = -8898026012741039188L;
	@SerializedName("cook_list")
	public ArrayList<CookBook> cook_list;
	@SerializedName("page_info")
	public PageInfo page_info;
	
	public ArrayList<CookBook> getCook_list() {
		return cook_list;
	}
	public void setCook_list(ArrayList<CookBook> cook_list) {
		this.cook_list = cook_list;
	}
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	
}
