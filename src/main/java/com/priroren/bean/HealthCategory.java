/*
 * Holds the cat_all array of CCategory entries, like CookbookCategory. It starts with an empty
 * list, so a reply without that key gives no entries instead of null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthCategory implements Serializable {
	 
	private static final long serialVersionUID = -6862166954141619663L;
	@SerializedName("cat_all")
	private List<CCategory> cat_all = new ArrayList<CCategory>();

	public List<CCategory> getCat_all() {
		return cat_all;
	}

	public void setCat_all(List<CCategory> cat_all) {
		this.cat_all = cat_all;
	}
	
}
