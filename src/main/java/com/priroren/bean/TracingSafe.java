/*
 * Holds one traced product record as parsed by Gson. Each private field is bound to a JSON key
 * through @SerializedName, and the getters and setters only read and write those fields, with no
 * checks or conversion. Every scalar value, including the processing date and shelf life, is kept
 * as a String exactly as it arrives, so any parsing is left to callers. Photos come in as
 * SafePhoto entries in photo_list, and TracingSafeBuilder wraps a list of these records.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TracingSafe implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable while the field layout stays
	 * compatible. Changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = -1300322396288924369L;
	/**
	 * Each annotation spells out the exact JSON key. A Java field can therefore be renamed without
	 * changing which key Gson reads, but editing the annotation string changes the wire format.
	 */
	@SerializedName("Product_Name")
	private String Product_Name;
	@SerializedName("Unit_Name")
	private String Unit_Name;
	@SerializedName("Product_area")
	private String Product_area;
	@SerializedName("StorageConditions")
	private String StorageConditions;
	@SerializedName("ShelfLife")
	private String ShelfLife;
	@SerializedName("ProductBrand")
	private String ProductBrand;
	@SerializedName("FarmsName")
	private String FarmsName;
	@SerializedName("FarmersName")
	private String FarmersName;
	@SerializedName("FarmsAddress")
	private String FarmsAddress;
	@SerializedName("FactoryName")
	private String FactoryName;
	@SerializedName("FactoryAddress")
	private String FactoryAddress;
	@SerializedName("ProcessingDate")
	private String ProcessingDate;
	/**
	 * Gson stores the list as it deserializes it, and the field stays null when the key is absent.
	 * The getter returns this same list object.
	 */
	@SerializedName("photo_list")
	private List<SafePhoto> photo_list;

	public String getProduct_Name() {
		return Product_Name;
	}

	public void setProduct_Name(String product_Name) {
		Product_Name = product_Name;
	}

	public String getUnit_Name() {
		return Unit_Name;
	}

	public void setUnit_Name(String unit_Name) {
		Unit_Name = unit_Name;
	}

	public String getProduct_area() {
		return Product_area;
	}

	public void setProduct_area(String product_area) {
		Product_area = product_area;
	}

	public String getStorageConditions() {
		return StorageConditions;
	}

	public void setStorageConditions(String storageConditions) {
		StorageConditions = storageConditions;
	}

	public String getShelfLife() {
		return ShelfLife;
	}

	public void setShelfLife(String shelfLife) {
		ShelfLife = shelfLife;
	}

	public String getProductBrand() {
		return ProductBrand;
	}

	public void setProductBrand(String productBrand) {
		ProductBrand = productBrand;
	}

	public String getFarmsName() {
		return FarmsName;
	}

	public void setFarmsName(String farmsName) {
		FarmsName = farmsName;
	}

	public String getFarmersName() {
		return FarmersName;
	}

	public void setFarmersName(String farmersName) {
		FarmersName = farmersName;
	}

	public String getFarmsAddress() {
		return FarmsAddress;
	}

	public void setFarmsAddress(String farmsAddress) {
		FarmsAddress = farmsAddress;
	}

	public String getFactoryName() {
		return FactoryName;
	}

	public void setFactoryName(String factoryName) {
		FactoryName = factoryName;
	}

	public String getFactoryAddress() {
		return FactoryAddress;
	}

	public void setFactoryAddress(String factoryAddress) {
		FactoryAddress = factoryAddress;
	}

	public String getProcessingDate() {
		return ProcessingDate;
	}

	public void setProcessingDate(String processingDate) {
		ProcessingDate = processingDate;
	}

	public List<SafePhoto> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<SafePhoto> photo_list) {
		this.photo_list = photo_list;
	}

}
