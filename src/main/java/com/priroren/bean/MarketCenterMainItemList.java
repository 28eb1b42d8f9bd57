/*
 * Wraps a list of MarketCenterMainItem entries under the key spelled cagegory_list. The annotation
 * must keep that exact spelling, or Gson leaves the list null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketCenterMainItemList implements Serializable {
	private static final long serialVersionUID = 6343274297121330130L;

	@SerializedName("cagegory_list")
	private ArrayList<MarketCenterMainItem> cagegory_list;
	
	public ArrayList<MarketCenterMainItem> getCagegory_list() {
		return cagegory_list;
	}

	public void setCagegory_list(ArrayList<MarketCenterMainItem> cagegory_list) {
		this.cagegory_list = cagegory_list;
	}	
}
