/*
 * Carries a single bonus_count value from the JSON. It is kept as a String, so callers must
 * convert it before doing arithmetic.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterCoupon implements Serializable{

	/**
	 * 红包数量
	 */
	private static final long serialVersionUID = 8872833902464553324L;

	@SerializedName("bonus_count")
	private String bonus_count;

	public String getBonus_count() {
		return bonus_count;
	}

	public void setBonus_count(String bonus_count) {
		this.bonus_count = bonus_count;
	}	
	


}
