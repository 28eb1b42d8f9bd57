/*
 * Holds only the numeric result of adding a scanned item to the cart. A missing key leaves 0,
 * which reads as success.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 扫码加入购物车的结果:0 成功,1 用户未登录,2 扫描失败,3 商品不存在,4 加入购物车失败
 */
public class ScanCartRespone implements Serializable {

	private static final long serialVersionUID = 5542083105768122894L;

	@SerializedName("status")
	private int status;

	public int getStatus() {
		return status;
	}
}
