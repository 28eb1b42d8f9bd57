/*
 * Holds the set-default reply status as text, so success is tested by comparing it with the string
 * "0".
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设置默认地址的返回结果:"0" 为成功
 */
public class ResultAddressSetDefaultStatus implements Serializable {

	private static final long serialVersionUID = 2446113029752011950L;

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
