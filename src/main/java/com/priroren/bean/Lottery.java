/*
 * Holds a reply with status and msg text, turntable_nums and point counts, and a
 * cart_goods_number. Gson binds each one to the key of the same name.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lottery implements Serializable {

	private static final long serialVersionUID = -2609605885584419189L;

	@SerializedName("status")
	private String status;
	
	@SerializedName("msg")
	private String msg;
	
	/**
	 * turntable_nums and point are ints, so a missing key reads as 0. status, msg and
	 * cart_goods_number are Strings and read as null when missing, so the two groups need
	 * different absence checks.
	 */
	@SerializedName("turntable_nums")
	private int turntable_nums;
	
	@SerializedName("point")
	private int point;

	@SerializedName("cart_goods_number")
	private String cart_goods_number;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTurntable_nums() {
		return turntable_nums;
	}

	public void setTurntable_nums(int turntable_nums) {
		this.turntable_nums = turntable_nums;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getCart_goods_number() {
		return cart_goods_number;
	}

	public void setCart_goods_number(String cart_goods_number) {
		this.cart_goods_number = cart_goods_number;
	}
	
}
