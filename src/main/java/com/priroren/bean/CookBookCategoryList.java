/*
 * Wraps the cook_list array of a JSON reply so Gson can fill it with CookBookCategoryItem objects.
 * The list is null, not empty, when the key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CookBookCategoryList implements Serializable {
	private static final long serialVersionUID = -5303853956106866480L;

	@SerializedName("cook_list")
	private ArrayList<CookBookCategoryItem> cook_list;
	
	public ArrayList<CookBookCategoryItem> getCook_list() {
		return cook_list;
	}

	public void setCook_list(ArrayList<CookBookCategoryItem> cook_list) {
		this.cook_list = cook_list;
	}	
}
