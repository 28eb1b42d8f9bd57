/*
 * Template for the home page's horizontal goods rows. getView inflates and binds one shared
 * layout, and subclasses only choose which fields of their item type give the thumbnail, name and
 * price. Rows are reused through a holder kept in the view tag.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.widget.RemoteImageView;

/**
 * 首页横向列表的公共部分：商品图片、名称和价格
 */
abstract class HorizontalRowAdapter<T> extends ArrayListAdapter<T> {

	static class ViewHolder {
		RemoteImageView iv;
		TextView productNameTv;
		TextView productPriceTv;
	}

	HorizontalRowAdapter(Activity context) {
		super(context);
	}

	abstract String getThumb(T goods);

	abstract String getName(T goods);

	abstract String getPrice(T goods);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but with attachToRoot set to false keeps the layout's own
			// layout parameters and leaves it to the list to attach the view.
			convertView = mContext.getLayoutInflater().inflate(R.layout.horizontal_listview_item,
					parent, false);
			holder.iv = (RemoteImageView) convertView.findViewById(R.id.h_imageView);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.h_productNameTextView);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.h_productPriceTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T goods = mList.get(position);
		// Backslashes are removed from the thumbnail address, e.g. "x\/y.png" becomes "x/y.png".
		holder.iv.setImageUrl(getThumb(goods).replace("\\", ""));
		holder.productNameTv.setText(getName(goods));
		// The currency mark comes from a string resource, so it follows the app's resources rather
		// than being fixed in code.
		holder.productPriceTv.setText(mContext.getString(R.string.moneyMark) + getPrice(goods));
		return convertView;
	}
}
