/*
 * Gathers the sections of one JSON reply into a single object: a show flag, a category list, three
 * app_index lists and six goods lists, each filled by Gson from the key in its SerializedName
 * annotation. The Java field names often differ from those keys, so parsing depends only on the
 * annotations; renaming a field is harmless, but changing a key string breaks the binding. Each
 * list is null when its key is absent, so readers must check before iterating.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FirstPageBuilder implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	/**
	 * show is an int, so a missing key reads as 0.
	 */
	@SerializedName("show")
	private int show;

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
 
	@SerializedName("category_list")
	private  List<Category> category_list;
	/**
	 * The three app_index keys share a prefix, but each is parsed into its own element type.
	 */
	@SerializedName("app_index_ad")
	private List<AppIndexAd> appIndexAds;
	@SerializedName("app_index_promote_ad")
	private List<AppIndexAdPromote> appIndexAdPromotes;
	@SerializedName("app_index_prefecture_ad")
	private List<AppIndexAdPrefecture> appIndexAdPrefectures;	

	@SerializedName("second_goods_list")
	private List<SecondGoods> secondGoods;

	/**
	 * This key and the later tejia_goods_list1 key both use TeJiaGoods, so both arrays must have
	 * the same element shape.
	 */
	@SerializedName("tejia_goods_list")
	private List<TeJiaGoods> tejia_goods_list;

	// 特价商品中间界面下半部分
	@SerializedName("tejia_goods_list1")
	private List<TeJiaGoods> tejia_goods_sec_half;

	/**
	 * Uses the general Goods type, whose zengpin key can nest a Gift inside each entry.
	 */
	@SerializedName("maizeng_goods_list")
	private List<Goods> maizeng_goods;

	/**
	 * The two huangou keys map to different types: HuanGouOtherGoods wraps a Goods with its own
	 * price, while ThisProductHuanGou is a separate element type.
	 */
	@SerializedName("huangou_goods_list")
	private List<HuanGouOtherGoods> exchangeBuyOtherGoods;

	@SerializedName("huangou_goods_list1")
	private List<ThisProductHuanGou> thisForExchangeBuy;

	public List<Category> getCategory_list() {
		return category_list;
	}

	public void setCategory_list(List<Category> category_list) {
		this.category_list = category_list;
	}

	public List<AppIndexAd> getAppIndexAds() {
		return appIndexAds;
	}

	public void setAppIndexAds(List<AppIndexAd> appIndexAds) {
		this.appIndexAds = appIndexAds;
	}

	public List<SecondGoods> getSecondGoods() {
		return secondGoods;
	}

	public void setSecondGoods(List<SecondGoods> secondGoods) {
		this.secondGoods = secondGoods;
	}
	
	public List<TeJiaGoods> getTejia_goods_list() {
		return tejia_goods_list;
	}

	public void setTejia_goods_list(List<TeJiaGoods> tejia_goods_list) {
		this.tejia_goods_list = tejia_goods_list;
	}

	public List<TeJiaGoods> getTejia_goods_sec_half() {
		return tejia_goods_sec_half;
	}

	public void setTejia_goods_sec_half(List<TeJiaGoods> tejia_goods_sec_half) {
		this.tejia_goods_sec_half = tejia_goods_sec_half;
	}

	public List<Goods> getMaizeng_goods() {
		return maizeng_goods;
	}

	public void setMaizeng_goods(List<Goods> maizeng_goods) {
		this.maizeng_goods = maizeng_goods;
	}

	public List<HuanGouOtherGoods> getExchangeBuyOtherGoods() {
		return exchangeBuyOtherGoods;
	}

	public void setExchangeBuyOtherGoods(List<HuanGouOtherGoods> exchangeBuyOtherGoods) {
		this.exchangeBuyOtherGoods = exchangeBuyOtherGoods;
	}

	public List<ThisProductHuanGou> getThisForExchangeBuy() {
		return thisForExchangeBuy;
	}

	public void setThisForExchangeBuy(List<ThisProductHuanGou> thisForExchangeBuy) {
		this.thisForExchangeBuy = thisForExchangeBuy;
	}
	
	public List<AppIndexAdPromote> getAppIndexAdPromotes() {
		return appIndexAdPromotes;
	}

	public void setAppIndexAdPromotes(List<AppIndexAdPromote> appIndexAdPromotes) {
		this.appIndexAdPromotes = appIndexAdPromotes;
	}

	public List<AppIndexAdPrefecture> getAppIndexAdPrefectures() {
		return appIndexAdPrefectures;
	}

	public void setAppIndexAdPrefectures(List<AppIndexAdPrefecture> appIndexAdPrefectures) {
		this.appIndexAdPrefectures = appIndexAdPrefectures;
	}

}
