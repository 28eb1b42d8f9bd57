/*
 * Response wrapper that pairs a tracing_list of TracingSafe records with a status string. Despite
 * its name, it only holds these two fields, and nothing here builds, checks or combines them.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TracingSafeBuilder implements Serializable {
	private static final long serialVersionUID = -7395793401442050971L;
	@SerializedName("tracing_list")
	private List<TracingSafe> tracing_list;

	@SerializedName("status")
	private String status;

	
	public List<TracingSafe> getTracing_list() {
		return tracing_list;
	}

	public void setTracing_list(List<TracingSafe> tracing_list) {
		this.tracing_list = tracing_list;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
