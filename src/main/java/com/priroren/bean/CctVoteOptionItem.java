/*
 * Gson-mapped vote option: the vote it belongs to, its own id, a label and a count, with the count
 * held as a string.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投票选项
 */
public class CctVoteOptionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All options of one vote share this id, so options can be grouped by it.
	 */
	@SerializedName("vote_id")
	private String vote_id;

	@SerializedName("option_id")
	private String option_id;

	@SerializedName("option_name")
	private String option_name;

	/** 票数 */
	@SerializedName("option_count")
	private String option_count;

	public String getVote_id() {
		return vote_id;
	}

	public String getOption_id() {
		return option_id;
	}

	public String getOption_name() {
		return option_name;
	}

	public String getOption_count() {
		return option_count;
	}
}
