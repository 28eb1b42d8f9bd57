/*
 * Carries fifteen string values, each tied by @SerializedName to the JSON key Gson uses when
 * writing or reading it, and Serializable so it can pass through Java serialization. It is built
 * either empty and filled through setters or in one call with the full constructor. Neither path
 * checks any field for null or format, so whatever is set is stored and written as given.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommitParam implements Serializable {
	private static final long serialVersionUID = -3124208985111160534L;

	@SerializedName("user_id")
	private String user_id;

	@SerializedName("passwd")
	private String passwd;

	@SerializedName("district_id")
	private String district_id;

	@SerializedName("real_name")
	private String real_name;

	@SerializedName("tel")
	private String tel;

	@SerializedName("zip")
	private String zip;

	@SerializedName("memo")
	private String memo;

	@SerializedName("address")
	private String address;

	@SerializedName("issue_date")
	private String issue_date;

	@SerializedName("issue_time")
	private String issue_time;

	@SerializedName("pay_id")
	private String pay_id;

	@SerializedName("bonus_id")
	private String bonus_id;

	@SerializedName("user_points")
	private String user_points;

	@SerializedName("user_money")
	private String user_money;
	
	/**
	 * Filled by the last constructor parameter; it is the one field that toString does not print.
	 */
	@SerializedName("promote_code")
	private String promote_code;

	public String getPromote_code() {
		return promote_code;
	}

	public void setPromote_code(String promote_code) {
		this.promote_code = promote_code;
	}

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Used when values arrive later through setters; every field starts null.
	 */
	public CommitParam() {

	}

	/**
	 * All fifteen parameters are Strings, so arguments swapped by position still compile; the
	 * order is user_id, passwd, district_id, real_name, tel, zip, memo, address, issue_date,
	 * issue_time, pay_id, bonus_id, user_points, user_money, promote_code, matching the
	 * assignments below.
	 */
	public CommitParam(String user_id, String passwd, String district_id,
			String real_name, String tel, String zip, String memo,
			String address, String issue_date, String issue_time,
			String pay_id, String bonus_id, String user_points,
			String user_money, String promote_code) {
		this.user_id = user_id;
		this.passwd = passwd;
		this.district_id = district_id;
		this.real_name = real_name;
		this.tel = tel;
		this.zip = zip;
		this.memo = memo;
		this.address = address;
		this.issue_date = issue_date;
		this.issue_time = issue_time;
		this.pay_id = pay_id;
		this.bonus_id = bonus_id;
		this.user_points = user_points;
		this.user_money = user_money;
		this.promote_code = promote_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIssue_date() {
		return issue_date;
	}

	public void setIssue_date(String issue_date) {
		this.issue_date = issue_date;
	}

	public String getIssue_time() {
		return issue_time;
	}

	public void setIssue_time(String issue_time) {
		this.issue_time = issue_time;
	}

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getUser_points() {
		return user_points;
	}

	public void setUser_points(String user_points) {
		this.user_points = user_points;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	/**
	 * Concatenates the other fourteen fields in declaration order as name=value pairs; a null
	 * field prints as "null", so the result itself is never null.
	 */
	@Override
	public String toString() {
		return "CommitParam [user_id=" + user_id + ", passwd=" + passwd
				+ ", district_id=" + district_id + ", real_name=" + real_name
				+ ", tel=" + tel + ", zip=" + zip + ", memo=" + memo
				+ ", address=" + address + ", issue_date=" + issue_date
				+ ", issue_time=" + issue_time + ", pay_id=" + pay_id
				+ ", bonus_id=" + bonus_id + ", user_points=" + user_points
				+ ", user_money=" + user_money + "]";
	}

}
