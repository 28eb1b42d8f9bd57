/*
 * Gson-mapped category tree node. cat_child nests further CCategory nodes, so a tree of any depth
 * parses without extra types. The id is an int with a setter, unlike the name and the children.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱、养生的分类及其子分类
 */
public class CCategory implements Serializable {

	private static final long serialVersionUID = 7715393806532201142L;

	@SerializedName("cat_id")
	private int cat_id;

	@SerializedName("cat_name")
	private String cat_name;

	@SerializedName("cat_child")
	private List<CCategory> cat_child;

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public List<CCategory> getCat_child() {
		return cat_child;
	}
}
