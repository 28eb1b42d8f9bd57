/*
 * Wraps the more_pavilion_goods array so Gson can fill it with AdvertisementGood entries. The
 * field stays null rather than empty when the key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocalCharacteristicsDetailsBuilder implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("more_pavilion_goods")
	private List<AdvertisementGood> more_pavilion_goods;

	public List<AdvertisementGood> getMore_pavilion_goods() {
		return more_pavilion_goods;
	}

	public void setMore_pavilion_goods(List<AdvertisementGood> more_pavilion_goods) {
		this.more_pavilion_goods = more_pavilion_goods;
	}
	
}
