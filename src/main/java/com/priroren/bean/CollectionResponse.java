/*
 * Gson target for one page of entries: "collection_list" fills the list and "page_info" the paging
 * data, and either stays null when its key is absent. Collection resolves to the type in this
 * package, since java.util.Collection is not imported.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionResponse  implements Serializable{
	
	private static final long serialVersionUID = -4479298728048681561L;
	@SerializedName("collection_list")
	public ArrayList<Collection> collection_list;
	
	@SerializedName("page_info")
	public PageInfo page_info;

	public ArrayList<Collection> getCollection_list() {
		return collection_list;
	}

	public void setCollection_list(ArrayList<Collection> collection_list) {
		this.collection_list = collection_list;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	


}
