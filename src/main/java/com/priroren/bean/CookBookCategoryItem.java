/*
 * Carries one item's category id, thumbnail and name as Gson reads them from a JSON object, and is
 * the element type that CookBookCategoryList collects under its cook_list key.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookBookCategoryItem implements Serializable {
	private static final long serialVersionUID = -5303853956106866480L;

	/**
	 * Each key must match the JSON text exactly. A mismatch raises no error; it just leaves the
	 * field null.
	 */
	@SerializedName("cook_cat_id")
 	private String cook_cat_id;
	
	@SerializedName("cook_thumb")
	private String cook_thumb;
	
	@SerializedName("cook_name")
	private String cook_name;

	public String getCook_cat_id() {
		return cook_cat_id;
	}

	public void setCook_cat_id(String cook_cat_id) {
		this.cook_cat_id = cook_cat_id;
	}

	public String getCook_thumb() {
		return cook_thumb;
	}

	public void setCook_thumb(String cook_thumb) {
		this.cook_thumb = cook_thumb;
	}

	public String getCook_name() {
		return cook_name;
	}

	public void setCook_name(String cook_name) {
		this.cook_name = cook_name;
	}
	
}
