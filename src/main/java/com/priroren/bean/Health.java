/*
 * Gson-mapped wellness article with int id, title, keywords and file_url, using the same keys and
 * types as CookBook.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 养生文章
 */
public class Health implements Serializable {

	private static final long serialVersionUID = -4470815839287390218L;

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("keywords")
	private String keywords;

	@SerializedName("file_url")
	private String file_url;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getFile_url() {
		return file_url;
	}
}
