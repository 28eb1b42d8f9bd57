/*
 * Holds the user's profile as Gson reads it: name, sex, birthday, several phone and contact
 * fields, address and avatar image.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户详细资料
 */
public class UserDetailInfo implements Serializable {

	private static final long serialVersionUID = 5170339914926345853L;

	@SerializedName("name")
	private String name;

	/**
	 * sex is the only numeric field. A missing key leaves 0, which cannot be told apart from a 0
	 * that was sent.
	 */
	@SerializedName("sex")
	private int sex;

	/**
	 * The birthday and all contact values are plain text, neither checked nor parsed here.
	 */
	@SerializedName("birthday")
	private String birthday;

	@SerializedName("mobile_phone")
	private String mobile_phone;

	@SerializedName("home_phone")
	private String home_phone;

	@SerializedName("shouquan_tel")
	private String shouquan_tel;

	@SerializedName("weixin")
	private String weixin;

	@SerializedName("email")
	private String email;

	@SerializedName("zipcode")
	private String zipcode;

	@SerializedName("address")
	private String address;

	@SerializedName("user_thumb")
	private String user_thumb;

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getHome_phone() {
		return home_phone;
	}

	public String getShouquan_tel() {
		return shouquan_tel;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getEmail() {
		return email;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getAddress() {
		return address;
	}

	public String getUser_thumb() {
		return user_thumb;
	}
}
