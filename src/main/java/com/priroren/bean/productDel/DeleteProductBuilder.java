/*
 * Collects the user id and the rows for a batch cart delete. The values are set through the
 * setters and turned into JSON by Gson, which by default omits fields left null.
 */
package com.priroren.bean.productDel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 批量删除购物车商品的请求数据
 */
public class DeleteProductBuilder implements Serializable {

	private static final long serialVersionUID = 7705219734250933614L;

	@SerializedName("user_id")
	private String user_id;

	@SerializedName("goods_list")
	private List<DelProduct> goods_list;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setGoods_list(List<DelProduct> goods_list) {
		this.goods_list = goods_list;
	}
}
