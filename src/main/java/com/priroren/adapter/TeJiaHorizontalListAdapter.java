/*
 * Supplies the generic HorizontalRowAdapter with each TeJiaGoods item's thumbnail, name and price,
 * where the price shown is the item's promote price.
 */
package com.priroren.adapter;

import android.app.Activity;

import com.priroren.bean.TeJiaGoods;

/**
 * 首页特价横向列表：商品图片、名称和特价
 */
public class TeJiaHorizontalListAdapter extends HorizontalRowAdapter<TeJiaGoods> {

	public TeJiaHorizontalListAdapter(Activity context) {
		super(context);
	}

	String getThumb(TeJiaGoods goods) {
		return goods.getGoods_thumb();
	}

	String getName(TeJiaGoods goods) {
		return goods.getGoods_name();
	}

	String getPrice(TeJiaGoods goods) {
		return goods.getPromote_price();
	}
}
