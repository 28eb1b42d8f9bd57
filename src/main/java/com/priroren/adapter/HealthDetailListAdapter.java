/*
 * Binds HealthDetailGoods to rows showing thumbnail, name and price, with a button on each row
 * that adds that goods item to the cart. The click is forwarded to the hosting
 * HealthDetailActivity, so this adapter has to be built with that activity.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.HealthDetailGoods;
import com.priroren.ui.HealthDetailActivity;
import com.priroren.widget.RemoteImageView;

public class HealthDetailListAdapter extends ArrayListAdapter<HealthDetailGoods> {

	
	public HealthDetailListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_healthdetail, null);
			holder = new ViewHolder();
			holder.productLvImageView = (RemoteImageView) convertView
					.findViewById(R.id.productLvImageView);
			holder.productLvProductNameText = (TextView) convertView
					.findViewById(R.id.productLvProductNameText);
			holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);
			holder.addToCart = (ImageButton) convertView
					.findViewById(R.id.addToCart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final HealthDetailGoods pList = mList.get(position);
		holder.productLvImageView.setImageUrl(pList.getGoods_thumb());
		holder.productLvProductNameText.setText(pList.getGoods_name());
		holder.productPriceText.setText(pList.getPrice());
		// A new listener is made on each bind, so a recycled row's button carries the id of the
		// goods it currently shows.
		holder.addToCart.setOnClickListener(new AddToCartBtnClick(pList.getGoods_id()));
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView productLvImageView;
		TextView productLvProductNameText;
		TextView productPriceText;
		ImageButton addToCart;
	}
	
	/**
	 * Holds the goods id captured at bind time; onClick casts mContext to HealthDetailActivity,
	 * which throws ClassCastException if the adapter was built with another activity.
	 */
	class AddToCartBtnClick implements View.OnClickListener {
		int goodsId;
		
		
		public AddToCartBtnClick(int goodsId) {
			super();
			this.goodsId = goodsId;
		}


		@Override
		public void onClick(View v) {
			((HealthDetailActivity) mContext).addGoodsToCart(goodsId);
		}
		
	}
}
