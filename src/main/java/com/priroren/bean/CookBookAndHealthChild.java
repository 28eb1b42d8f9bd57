/*
 * Holds one category entry that Gson reads from a JSON object, with each SerializedName key
 * matching its field name, and stays Serializable under a fixed serialVersionUID.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookBookAndHealthChild implements Serializable {

	private static final long serialVersionUID = 6343274297121330130L;
	
	/**
	 * All three values are Strings, so an id is compared as text unless a caller parses it, and a
	 * key missing from the JSON leaves its field null.
	 */
	@SerializedName("cat_id")
	private String cat_id;
	
	@SerializedName("cat_parent_lev")
	private String cat_parent_lev;
	
	@SerializedName("cat_name")
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_parent_lev() {
		return cat_parent_lev;
	}

	public void setCat_parent_lev(String cat_parent_lev) {
		this.cat_parent_lev = cat_parent_lev;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}	
	
}
