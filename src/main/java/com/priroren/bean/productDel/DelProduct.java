/*
 * Carries one cart row to delete. It is built only through the constructor and, having no getters,
 * is read only by Gson when the request is serialized.
 */
package com.priroren.bean.productDel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 批量删除时的一行购物车商品
 */
public class DelProduct implements Serializable {

	private static final long serialVersionUID = -2871392201637724581L;

	@SerializedName("cart_id")
	private String cart_id;

	@SerializedName("goods_id")
	private String goods_id;

	public DelProduct(String cart_id, String goods_id) {
		this.cart_id = cart_id;
		this.goods_id = goods_id;
	}
}
