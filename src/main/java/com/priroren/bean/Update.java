/*
 * Holds the latest release data from the server, read by Gson.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器上的最新版本信息
 */
public class Update implements Serializable {

	private static final long serialVersionUID = 605184022312491843L;

	/**
	 * Being an int, the version code compares numerically. A missing key leaves 0.
	 */
	@SerializedName("version_code")
	private int version_code;

	@SerializedName("version_name")
	private String version_name;

	@SerializedName("download_url")
	private String download_url;

	@SerializedName("update_log")
	private String update_log;

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getUpdate_log() {
		return update_log;
	}
}
