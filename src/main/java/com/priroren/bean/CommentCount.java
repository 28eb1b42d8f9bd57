/*
 * Holds comment tallies read as ints from the keys "all", "favorable", "middle" and "bad". A
 * missing key leaves its field at 0, so zero can mean either no such comments or no value sent; a
 * non-numeric value makes Gson throw while parsing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentCount implements Serializable {

	private static final long serialVersionUID = 5333741169394236210L;
	@SerializedName("all")
	private int all;

	@SerializedName("favorable")
	private int favorable;

	@SerializedName("middle")
	private int middle;

	@SerializedName("bad")
	private int bad;

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public int getFavorable() {
		return favorable;
	}

	public void setFavorable(int favorable) {
		this.favorable = favorable;
	}

	public int getMiddle() {
		return middle;
	}

	public void setMiddle(int middle) {
		this.middle = middle;
	}

	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

}
