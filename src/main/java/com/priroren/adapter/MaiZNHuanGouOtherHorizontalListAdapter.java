/*
 * Feeds Goods items into HorizontalRowAdapter's shared row for the buy-and-get and trade-in lists.
 */
package com.priroren.adapter;

import android.app.Activity;

import com.priroren.bean.Goods;

/**
 * 首页买赠、换购横向列表：商品图片、名称和价格
 */
public class MaiZNHuanGouOtherHorizontalListAdapter extends HorizontalRowAdapter<Goods> {

	public MaiZNHuanGouOtherHorizontalListAdapter(Activity context) {
		super(context);
	}

	String getThumb(Goods goods) {
		return goods.getGoods_thumb();
	}

	String getName(Goods goods) {
		return goods.getGoods_name();
	}

	/**
	 * The regular shop price is shown, unlike the special-offer and flash-sale adapters.
	 */
	String getPrice(Goods goods) {
		return goods.getShop_price();
	}
}
