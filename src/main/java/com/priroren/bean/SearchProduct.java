/*
 * Holds one page of search results: the goods_list array as ProductList entries and the page_info
 * object for paging. It is the only bean here that is not Serializable, so it can't be passed
 * where Java serialization is required.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索商品
 *
 */
public class SearchProduct 
{
	
	/** 商品列表信息 */
	@SerializedName ("goods_list") private List<ProductList> goos_list;
	/** 分页信息 */
	@SerializedName("page_info") private PageInfo pageInfo;
	
	/**
	 * The goods_list key is read through getGoos_list, which is spelled like the field.
	 */
	public List<ProductList> getGoos_list() {
		return goos_list;
	}
	public void setGoos_list(List<ProductList> goos_list) {
		this.goos_list = goos_list;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
}
