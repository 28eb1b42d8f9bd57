/*
 * One entry of the huangou list, pairing two TttjRedemptionListItemProduct objects read from the
 * goods and huangou keys. Both use the same type, so only the JSON key decides which role an
 * object plays. Either one is null if its key is missing.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TttjRedemptionListItem implements Serializable {

	/**
	 * 换购
	 */
	private static final long serialVersionUID = -2993794958842344628L;

	@SerializedName("goods")
	private TttjRedemptionListItemProduct goods;
	
	@SerializedName("huangou")
	private TttjRedemptionListItemProduct huangou;

	public TttjRedemptionListItemProduct getGoods() {
		return goods;
	}

	public void setGoods(TttjRedemptionListItemProduct goods) {
		this.goods = goods;
	}

	public TttjRedemptionListItemProduct getHuangou() {
		return huangou;
	}

	public void setHuangou(TttjRedemptionListItemProduct huangou) {
		this.huangou = huangou;
	}
	

}
