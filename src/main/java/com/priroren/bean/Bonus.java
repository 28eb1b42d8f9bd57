/*
 * Gson-mapped voucher the user may apply. Id, type name, face value and end date are all strings
 * taken straight from the server, with no parsing or checks here.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 可用的抵用券
 */
public class Bonus implements Serializable {

	private static final long serialVersionUID = -7436081655103372946L;

	@SerializedName("bonus_id")
	private String bonus_id;

	@SerializedName("type_name")
	private String type_name;

	@SerializedName("type_money")
	private String type_money;

	@SerializedName("use_enddate")
	private String use_enddate;

	public String getBonus_id() {
		return bonus_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getType_money() {
		return type_money;
	}

	public String getUse_enddate() {
		return use_enddate;
	}
}
