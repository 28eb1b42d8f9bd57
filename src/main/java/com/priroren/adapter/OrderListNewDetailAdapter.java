/*
 * Binds each UserCenterOrderItemProduct to a row showing name, guige, price, quantity and
 * thumbnail, reusing rows through a ViewHolder stored in the view's tag.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterOrderItemProduct;
import com.priroren.widget.RemoteImageView;

public class OrderListNewDetailAdapter extends
		ArrayListAdapter<UserCenterOrderItemProduct> {

	public OrderListNewDetailAdapter(Activity context) {
		super(context);
	}
	
	static class ViewHolder {
		TextView goods_name;
		TextView goods_guige;
		TextView goods_price;
		TextView goods_number;
		RemoteImageView goods_thumb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only when the ListView has no recycled view
		// to hand back.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_order_detail_product, null);
			holder = new ViewHolder();
			holder.goods_name = (TextView) convertView.findViewById(R.id.listview_item_order_item_goods_name);
			holder.goods_guige = (TextView) convertView.findViewById(R.id.listview_item_order_item_goods_guide);
			holder.goods_price = (TextView) convertView.findViewById(R.id.listview_item_order_item_goods_price);
			holder.goods_number= (TextView) convertView.findViewById(R.id.listview_item_order_item_goods_number);
			holder.goods_thumb = (RemoteImageView) convertView.findViewById(R.id.listview_item_order_item_goods_thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCenterOrderItemProduct item = mList.get(position);
		holder.goods_name.setText(item.getGoods_name());
		holder.goods_guige.setText(item.getGuige());
		// The price is shown as the U+FFE5 currency sign followed by the goods_price string
		// unchanged, e.g. 25.00 becomes ￥25.00.
		holder.goods_price.setText("\uffe5"+item.getGoods_price());
		holder.goods_number.setText(item.getGoods_number());
		String url = item.getGoods_thumb().replace("\\", "");
		holder.goods_thumb.setImageUrl(url);
		return convertView;
	}
}
