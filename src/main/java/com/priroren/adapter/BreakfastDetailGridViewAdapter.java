/*
 * Grid adapter for breakfast goods held as string maps rather than beans. It reuses the horizontal
 * list row layout and view holder pattern, and shows each map's thumbnail, name and a price chosen
 * between promotional and shop price. Count, item and id come directly from the list passed in.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.widget.RemoteImageView;

import java.util.HashMap;
import java.util.List;

public class BreakfastDetailGridViewAdapter extends BaseAdapter {
	static class ViewHolder {
		RemoteImageView iv;
		TextView productNameTv;
		TextView productPriceTv;
	}
	private Activity activity;
	/**
	 * Each map must contain goods_thumb and promote_price: a missing key returns null, and calling
	 * replace or equals on it throws NullPointerException.
	 */
	private List<HashMap<String,String>> goodslist;
	/**
	 * The list reference is kept as passed in, so later changes to it show up in getCount and
	 * getView.
	 */
	public BreakfastDetailGridViewAdapter(Activity activity, List<HashMap<String,String>> goodslist) {
		this.activity=activity;
		this.goodslist=goodslist;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.horizontal_listview_item, null);
			holder.iv = (RemoteImageView) convertView.findViewById(R.id.h_imageView);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.h_productNameTextView);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.h_productPriceTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Backslashes are stripped from the thumbnail URL before it is loaded, as in the
		// horizontal ad list.
		String url = goodslist.get(position).get("goods_thumb").replace("\\", "");
		holder.iv.setImageUrl(url);
		holder.productNameTv.setText(goodslist.get(position).get("goods_name"));
		String price = "";
		// Only the string "0" selects shop_price; for example promote_price "12.50" is shown as
		// the money mark followed by 12.50.
		if(goodslist.get(position).get("promote_price").equals("0")) {
			price = goodslist.get(position).get("shop_price");
		} else {
			price = goodslist.get(position).get("promote_price");
		}
		holder.productPriceTv.setText(activity.getString(R.string.moneyMark)+price);
		return convertView;
	}
	@Override
	public int getCount() {
		return goodslist.size();
	}
	@Override
	public Object getItem(int position) {
		return goodslist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
