/*
 * Gson-mapped record of one account change. It holds the time, the money amount, the remaining
 * balance, two kinds of points and a description, all as server strings. The record is read-only
 * after parsing, and numbers stay strings, so any arithmetic needs parsing first.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帐号变更明细
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = -4499537850171622584L;

	@SerializedName("change_time")
	private String change_time;

	@SerializedName("user_money")
	private String user_money;

	@SerializedName("residual_money")
	private String residual_money;

	@SerializedName("rank_points")
	private String rank_points;

	@SerializedName("pay_points")
	private String pay_points;

	@SerializedName("change_desc")
	private String change_desc;

	public String getChange_time() {
		return change_time;
	}

	public String getUser_money() {
		return user_money;
	}

	public String getResidual_money() {
		return residual_money;
	}

	public String getRank_points() {
		return rank_points;
	}

	public String getPay_points() {
		return pay_points;
	}

	public String getChange_desc() {
		return change_desc;
	}
}
