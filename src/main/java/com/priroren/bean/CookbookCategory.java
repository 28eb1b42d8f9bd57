/*
 * Holds the cat_all array of CCategory entries and starts with an empty list, so an absent key
 * gives no entries rather than null. The setter can still store null.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookbookCategory implements Serializable{
	private static final long serialVersionUID = -3613307823100249413L;

	@SerializedName("cat_all")
	private List<CCategory> cat_all = new ArrayList<CCategory>();

	public List<CCategory> getCat_all() {
		return cat_all;
	}

	public void setCat_all(List<CCategory> cat_all) {
		this.cat_all = cat_all;
	}
}
