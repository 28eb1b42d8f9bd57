/*
 * Feeds SecondGoods items into HorizontalRowAdapter's shared row: thumbnail, name, and second
 * price as the shown price.
 */
package com.priroren.adapter;

import android.app.Activity;

import com.priroren.bean.SecondGoods;

/**
 * 首页秒杀横向列表：商品图片、名称和秒杀价
 */
public class HorizontalListAdapter extends HorizontalRowAdapter<SecondGoods> {

	public HorizontalListAdapter(Activity context) {
		super(context);
	}

	String getThumb(SecondGoods goods) {
		return goods.getGoods_thumb();
	}

	String getName(SecondGoods goods) {
		return goods.getGoods_name();
	}

	/**
	 * This price, not the shop price, is the one shown after the currency mark.
	 */
	String getPrice(SecondGoods goods) {
		return goods.getSecond_price();
	}
}
