/*
 * Wraps one Address read by Gson from the JSON key "address_info"; the field is null when that key
 * is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressEdit implements Serializable {

	private static final long serialVersionUID = 6043884801262926530L;
	@SerializedName("address_info")
	private Address address_info;

	public Address getAddress_info() {
		return address_info;
	}

	public void setAddress_info(Address address_info) {
		this.address_info = address_info;
	}

}
