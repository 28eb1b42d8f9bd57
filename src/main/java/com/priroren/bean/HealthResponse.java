/*
 * Pairs one page of Health entries with page_info, in the same shape as CookBookResponse.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthResponse implements Serializable {
	private static final long serialVersionUID = 8748972588746372070L;
	/**
	 * The field is named health_list but binds to the cook_list key, so this JSON uses the same
	 * key as cookbook replies.
	 */
	@SerializedName("cook_list")
	public ArrayList<Health> health_list;
	@SerializedName("page_info")
	public PageInfo page_info;
	
	public ArrayList<Health> getHealth_list() {
		return health_list;
	}
	public void setHealth_list(ArrayList<Health> health_list) {
		this.health_list = health_list;
	}
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	
}
