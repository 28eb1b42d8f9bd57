/*
 * Wraps the user's address list. Gson builds the list from address_list and leaves it null, not
 * empty, when the key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的收货地址列表
 */
public class ResultAddressList implements Serializable {

	private static final long serialVersionUID = 8521733092184150273L;

	@SerializedName("address_list")
	private List<Address> address_list;

	public List<Address> getAddress_list() {
		return address_list;
	}
}
