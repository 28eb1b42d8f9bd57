/*
 * One vote as Gson reads it: the CctVoteOptionItem list from "option_list" plus vote_id,
 * vote_name, can_multi, vote_count and rnd, all kept as raw strings. Nothing here turns can_multi
 * into a boolean or vote_count into a number; callers parse those strings and handle null for keys
 * absent from the JSON.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CctVoteInfo implements Serializable {

	private static final long serialVersionUID = 6549045976164469994L;

	/**
	 * When parsed through CctVoteList, this list sits two levels below the top-level "vote_info"
	 * key.
	 */
	@SerializedName("option_list")
	private List<CctVoteOptionItem> option_list;

	@SerializedName("vote_id")
	private String vote_id;

	@SerializedName("vote_name")
	private String vote_name;

	@SerializedName("can_multi")
	private String can_multi;

	@SerializedName("vote_count")
	private String vote_count;
	
	@SerializedName("rnd")
	private String rnd;

	public List<CctVoteOptionItem> getOption_list() {
		return option_list;
	}

	public void setOption_list(List<CctVoteOptionItem> option_list) {
		this.option_list = option_list;
	}

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

	public String getVote_name() {
		return vote_name;
	}

	public void setVote_name(String vote_name) {
		this.vote_name = vote_name;
	}

	public String getCan_multi() {
		return can_multi;
	}

	public void setCan_multi(String can_multi) {
		this.can_multi = can_multi;
	}

	public String getVote_count() {
		return vote_count;
	}

	public void setVote_count(String vote_count) {
		this.vote_count = vote_count;
	}

	public String getRnd() {
		return rnd;
	}

	public void setRnd(String rnd) {
		this.rnd = rnd;
	}

}
