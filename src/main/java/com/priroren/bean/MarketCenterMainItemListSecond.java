/*
 * Wraps the category_array_second array so Gson can fill it with MarketCenterMainItemSecond
 * entries. The list stays null until the key is read or the setter runs.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketCenterMainItemListSecond implements Serializable {
	private static final long serialVersionUID = 6343274297121330130L;

	@SerializedName("category_array_second")
	private ArrayList<MarketCenterMainItemSecond> category_array_second;

	public ArrayList<MarketCenterMainItemSecond> getCategory_array_second() {
		return category_array_second;
	}

	public void setCategory_array_second(ArrayList<MarketCenterMainItemSecond> category_array_second) {
		this.category_array_second = category_array_second;
	}	
}
