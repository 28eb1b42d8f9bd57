/*
 * Gson-mapped reply to a vote, holding only the integer status code.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投票结果：0 成功，1 用户未登录，2 已经投过票
 */
public class CctVoteReturnStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("status")
	private int status;

	public int getStatus() {
		return status;
	}
}
