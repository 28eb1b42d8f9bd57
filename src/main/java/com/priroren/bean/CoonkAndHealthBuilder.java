/*
 * Reads the same cat_all key as CookbookCategory, but into CookBookAndHealthCategory elements and
 * with no default list. cList therefore stays null until Gson finds the key or the setter runs.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoonkAndHealthBuilder implements Serializable{
	private static final long serialVersionUID = -7229817881219098460L;
	
	@SerializedName("cat_all")
	private List<CookBookAndHealthCategory> cList;

	public List<CookBookAndHealthCategory> getcList() {
		return cList;
	}

	public void setcList(List<CookBookAndHealthCategory> cList) {
		this.cList = cList;
	}
	
}
