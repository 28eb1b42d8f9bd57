/*
 * Gson-mapped delivery address. Consignee, phone numbers, city and district have setters so the
 * address can be edited locally; the id, email, zipcode, street and full address text are
 * read-only. All fields, ids included, are strings.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	private static final long serialVersionUID = -1825390478863024771L;

	/**
	 * The id has no setter, so an Address created locally with new keeps a null id.
	 */
	@SerializedName("address_id")
	private String address_id;

	/** 收货人 */
	@SerializedName("consignee")
	private String consignee;

	@SerializedName("tel")
	private String tel;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("email")
	private String email;

	@SerializedName("zipcode")
	private String zipcode;

	@SerializedName("street")
	private String street;

	/**
	 * This is free text, while city and district below hold ids rather than names.
	 */
	@SerializedName("address")
	private String address;

	/** 区县id,见AppConstants.getCityMap() */
	@SerializedName("city")
	private String city;

	/** 区域id,见AppConstants.getRegionList() */
	@SerializedName("district")
	private String district;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
