/*
 * Gson wrapper holding the tejia_goods_list array of TttjTejiaListItem. The getter hands back the
 * stored ArrayList itself, so changes made through it are seen by every holder of this object.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TttjTejiaList implements Serializable {

	/**
	 * 特价
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("tejia_goods_list")
	private ArrayList<TttjTejiaListItem> tejia_goods_list;

	public ArrayList<TttjTejiaListItem> getTejia_goods_list() {
		return tejia_goods_list;
	}

	public void setTejia_goods_list(ArrayList<TttjTejiaListItem> tejia_goods_list) {
		this.tejia_goods_list = tejia_goods_list;
	}	

}
