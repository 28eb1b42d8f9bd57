/*
 * Holds one delivery district and its area, built by the constructor rather than parsed from JSON.
 * No setters exist, so values stay as constructed.
 */
package com.priroren.bean;

import java.io.Serializable;

/**
 * 配送地区：区县及其所在区域（如外环内、外环外）
 */
public class Region implements Serializable {

	private static final long serialVersionUID = -3052814397155861264L;

	private int id;
	private String region;
	private String area;

	public Region(int id, String region, String area) {
		this.id = id;
		this.region = region;
		this.area = area;
	}

	public int getId() {
		return id;
	}

	public String getRegion() {
		return region;
	}

	public String getArea() {
		return area;
	}
}
