/*
 * Gson wrapper that loads the notice_list array as UserCenterNoticeListItem entries. Unlike the
 * coupon and order lists, it carries no page_info, so it holds no paging data.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterNoticeList implements Serializable{

	private static final long serialVersionUID = 8872833902464553324L;

	@SerializedName("notice_list")
	private ArrayList<UserCenterNoticeListItem> notice_list;

	public ArrayList<UserCenterNoticeListItem> getNotice_list() {
		return notice_list;
	}

	public void setNotice_list(ArrayList<UserCenterNoticeListItem> notice_list) {
		this.notice_list = notice_list;
	}	
}
