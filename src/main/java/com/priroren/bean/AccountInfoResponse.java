/*
 * Gson target for an account listing: "account_list" fills the list of AccountInfo entries and
 * "page_info" the paging data. Gson sets the fields directly, so the accessors serve callers, not
 * parsing, and a key absent from the JSON leaves its field null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountInfoResponse implements Serializable {
	
	private static final long serialVersionUID = 4757023782314502907L;
	
	@SerializedName("account_list")
	private ArrayList<AccountInfo> account_list;
	
	@SerializedName("page_info")
	public PageInfo page_info;

	public ArrayList<AccountInfo> getAccount_list() {
		return account_list;
	}

	public void setAccount_list(ArrayList<AccountInfo> account_list) {
		this.account_list = account_list;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

}
