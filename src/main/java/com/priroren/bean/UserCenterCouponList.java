/*
 * Holds one page of UserCenterCouponListItem entries from bonus_list, together with the page_info
 * PageInfo block for that page. Gson fills the two fields independently, so either may be null
 * when its key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterCouponList implements Serializable{

	/**
	 * 红包列表
	 */
	private static final long serialVersionUID = 8872833902464553324L;
	@SerializedName("bonus_list")
	private ArrayList<UserCenterCouponListItem> bonus_list;
	@SerializedName("page_info")
	private PageInfo page_info;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public ArrayList<UserCenterCouponListItem> getBonus_list() {
		return bonus_list;
	}

	public void setBonus_list(ArrayList<UserCenterCouponListItem> bonus_list) {
		this.bonus_list = bonus_list;
	}	
	
	

}
