/*
 * Binds cookbook goods rows with a thumbnail, name, price and the value from getGuige. Each row's
 * add-to-cart button is wired to the hosting CookbookDetailActivity's addGoodsToCart with that
 * row's goods id.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.CookbookDetailGoods;
import com.priroren.ui.CookbookDetailActivity;
import com.priroren.widget.RemoteImageView;

public class CookBookDetailListAdapter extends
		ArrayListAdapter<CookbookDetailGoods> {

	public CookBookDetailListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_cookbookdetail, null);
			holder = new ViewHolder();
			holder.productLvImageView = (RemoteImageView) convertView
					.findViewById(R.id.productLvImageView);
			holder.productLvProductNameText = (TextView) convertView
					.findViewById(R.id.productLvProductNameText);
			holder.productPriceText = (TextView) convertView
					.findViewById(R.id.productPriceText);
			holder.productGuideText = (TextView) convertView
					.findViewById(R.id.productGuideText);
			holder.addToCart = (ImageButton) convertView
					.findViewById(R.id.addToCart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CookbookDetailGoods pList = mList.get(position);
		// The thumbnail URL is loaded as given, with no backslash removal.
		holder.productLvImageView.setImageUrl(pList.getGoods_thumb());
		holder.productLvProductNameText.setText(pList.getGoods_name());
		holder.productPriceText.setText(mContext.getString(R.string.moneyMark)
				+ pList.getPrice());
		holder.productGuideText.setText(pList.getGuige());
		// A new listener per bind captures this row's goods id, so a recycled row never adds the
		// goods it showed before.
		holder.addToCart.setOnClickListener(new AddToCartBtnClick(pList
				.getGoods_id()));
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView productLvImageView;
		TextView productLvProductNameText;
		TextView productPriceText;
		TextView productGuideText;
		ImageButton addToCart;

		public ViewHolder() {
			super();
		}

	}

	/**
	 * Holds one goods id for the button it is set on.
	 */
	class AddToCartBtnClick implements View.OnClickListener {
		int goodsId;

		public AddToCartBtnClick(int goodsId) {
			super();
			this.goodsId = goodsId;
		}

		/**
		 * Casts the adapter's context, so the adapter only works inside a CookbookDetailActivity;
		 * any other host throws ClassCastException on tap.
		 */
		@Override
		public void onClick(View v) {
			((CookbookDetailActivity) mContext).addGoodsToCart(goodsId);

		}

	}

}
