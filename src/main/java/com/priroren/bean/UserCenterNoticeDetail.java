/*
 * Wraps a single UserCenterNoticeDetailItem read from the notice_info JSON object rather than a
 * list. The field therefore holds either one object or null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterNoticeDetail implements Serializable{

	private static final long serialVersionUID = 8872833902464553324L;

	@SerializedName("notice_info")
	private UserCenterNoticeDetailItem notice_info;

	public UserCenterNoticeDetailItem getNotice_info() {
		return notice_info;
	}

	public void setNotice_info(UserCenterNoticeDetailItem notice_info) {
		this.notice_info = notice_info;
	}	
	
}
