/*
 * Keeps the submit result status as text, so success is tested by comparing strings, not numbers.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 晒单提交结果：status "0" 为成功
 */
public class ShaidanUploadStatus implements Serializable {

	private static final long serialVersionUID = -3652625411637705912L;

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
