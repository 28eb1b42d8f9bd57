/*
 * Holds one pavilion_list entry of LocalCharacteristicsBuilder: a name and a picture URL, both
 * plain Strings that Gson copies from JSON.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalCharacteristicsSingle implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("pavilion_name")
	private String pavilion_name;
	
	/**
	 * The URL is stored as sent, with no check that it is well formed.
	 */
	@SerializedName("pavilion_pic_url")
	private String pavilion_pic_url;

	public String getPavilion_name() {
		return pavilion_name;
	}

	public void setPavilion_name(String pavilion_name) {
		this.pavilion_name = pavilion_name;
	}

	public String getPavilion_pic_url() {
		return pavilion_pic_url;
	}

	public void setPavilion_pic_url(String pavilion_pic_url) {
		this.pavilion_pic_url = pavilion_pic_url;
	}	
 
}
