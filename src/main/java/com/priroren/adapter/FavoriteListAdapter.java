/*
 * Binds each favourite Collection item to a row with thumbnail, name and price, using the same
 * holder-reuse pattern as the other list adapters.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.Collection;
import com.priroren.widget.RemoteImageView;

/**
 * 会员中心/收藏列表
 */
public class FavoriteListAdapter extends ArrayListAdapter<Collection> {

	public FavoriteListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_favorite, null);
			holder = new ViewHolder();
			holder.riv_thumb = (RemoteImageView) convertView
					.findViewById(R.id.favorite_item_thumb);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.favorite_item_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.favorite_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Collection item = mList.get(position);
		// Backslashes are stripped from the thumbnail address before loading, e.g. "a\/b.jpg"
		// becomes "a/b.jpg".
		holder.riv_thumb.setImageUrl(item.getGoods_thumb().replace("\\", ""));
		holder.tv_name.setText(item.getGoods_name());
		// The yuan sign is added here in code, and the price string is shown exactly as the server
		// sent it.
		holder.tv_price.setText("￥" + item.getShop_price());
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView riv_thumb;
		TextView tv_name;
		TextView tv_price;
	}
}
