/*
 * Renders each product of one order as a list row and, for eligible products, shows a button that
 * opens MyShaiDanActivity. The order id and shipping status are given once to the constructor and
 * apply to every row. getView reuses recycled rows through a ViewHolder stored as the row's tag,
 * fills the text and thumbnail from the item at the position, and then decides the button's
 * visibility from the shared shipping_status and the item's is_comment flag. A click sends the
 * order id and that product's goods id as extras.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterOrderItemProduct;
import com.priroren.ui.MyShaiDanActivity;
import com.priroren.widget.RemoteImageView;

public class OrderListNewProductAdapter extends
		ArrayListAdapter<UserCenterOrderItemProduct> {

	/**
	 * Shared by every row; sent as the "order_id" extra when a row's button opens
	 * MyShaiDanActivity.
	 */
	private String order_id;
	/**
	 * Compared with "0" in getView for every row; equals is called on it, so it must not be null.
	 */
	private String shipping_status;

	public OrderListNewProductAdapter(Activity context, String order_id,
			String shipping_status) {
		super(context);
		this.order_id = order_id;
		this.shipping_status = shipping_status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are cached once in a ViewHolder. Later binds then skip findViewById.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_order_item_product, null);
			viewholder = new ViewHolder();
			viewholder.goods_name = (TextView) convertView
					.findViewById(R.id.listview_item_order_item_goods_name);
			viewholder.goods_guige = (TextView) convertView
					.findViewById(R.id.listview_item_order_item_goods_guide);
			viewholder.goods_price = (TextView) convertView
					.findViewById(R.id.listview_item_order_item_goods_price);
			viewholder.goods_number = (TextView) convertView
					.findViewById(R.id.listview_item_order_item_goods_number);
			viewholder.goods_thumb = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_order_item_goods_thumb);
			viewholder.btn_shaidan = (Button) convertView
					.findViewById(R.id.listview_item_order_item_shaidan);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final UserCenterOrderItemProduct item = mList.get(position);
		viewholder.goods_name.setText(item.getGoods_name());
		viewholder.goods_guige.setText(item.getGuige());
		viewholder.goods_price.setText(item.getGoods_price());
		viewholder.goods_number.setText(item.getGoods_number());
		// Backslashes are removed before the URL is loaded; for example "img\/a.jpg" becomes
		// "img/a.jpg".
		String url_gif = item.getGoods_thumb().replace("\\", "");
		viewholder.goods_thumb.setImageUrl(url_gif);

		// The button is shown and wired only when the order's shipping_status is not "0" and this
		// product's is_comment is "0". Otherwise the button is hidden but keeps its space in the
		// layout.
		if (!shipping_status.equals("0") && item.getIs_comment().equals("0")) {
			viewholder.btn_shaidan.setVisibility(View.VISIBLE);
			viewholder.btn_shaidan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent_to_shaidan = new Intent(getAvtivity()
							.getApplicationContext(), MyShaiDanActivity.class);
					intent_to_shaidan.putExtra("order_id", order_id);
					intent_to_shaidan.putExtra("goods_id", item.getGoods_id());
					getAvtivity().startActivity(intent_to_shaidan);
				}
			});
		} else {
			viewholder.btn_shaidan.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views and is attached with setTag, so a recycled row can be rebound
	 * without looking its views up again.
	 */
	static class ViewHolder {
		TextView goods_name;
		TextView goods_guige;
		TextView goods_price;
		TextView goods_number;
		RemoteImageView goods_thumb;
		Button btn_shaidan;
	}

}
