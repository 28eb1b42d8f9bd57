/*
 * Gson-mapped product category: an id and a display name, both read-only strings.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 2368623585598420165L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
