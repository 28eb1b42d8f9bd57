/*
 * Gson reads the "tuan_list" array into an ArrayList of CctProduct.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CctProductList implements Serializable {

	private static final long serialVersionUID = 6549045976164469994L;

	@SerializedName("tuan_list")
	private ArrayList<CctProduct> cctProducts;

	public ArrayList<CctProduct> getCctProducts() {
		return cctProducts;
	}

	/**
	 * Callers must pass an ArrayList: the raw cast throws ClassCastException for any other List
	 * type.
	 */
	public void setCctProducts(List<CctProduct> cctProducts) {
		this.cctProducts = (ArrayList) cctProducts;
	}

}
