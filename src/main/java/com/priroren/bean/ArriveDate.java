/*
 * Gson-mapped delivery date option, kept as the day string the server sends.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 可选的配送日期
 */
public class ArriveDate implements Serializable {

	private static final long serialVersionUID = -1168712470359281605L;

	@SerializedName("day")
	private String day;

	public String getDay() {
		return day;
	}
}
