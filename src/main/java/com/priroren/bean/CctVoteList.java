/*
 * Gson target whose only field is the "vote_info" array, each element read into a CctVoteInfo; it
 * is null when the key is absent and empty for an empty array.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CctVoteList implements Serializable {

	private static final long serialVersionUID = 6549045976164469994L;

	@SerializedName("vote_info")
	private List<CctVoteInfo> vote_info;

	public List<CctVoteInfo> getVote_info() {
		return vote_info;
	}

	public void setVote_info(List<CctVoteInfo> vote_info) {
		this.vote_info = vote_info;
	}

}
