/*
 * Binds each ProductList entry to a row of the product list, reusing inflated rows through a
 * ViewHolder kept in the view's tag. Each bind loads the thumbnail URL into a RemoteImageView,
 * sets the name and builds the price text.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.widget.RemoteImageView;

/**
 * 商品列表页面的ADAPTER
 */
public class MarketProductListAdapter extends ArrayListAdapter<ProductList> {

	public MarketProductListAdapter(Activity context) {
		super(context);
	}

	static class ViewHolder {
		RemoteImageView productImage;
		TextView productName;
		TextView productPriceText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_market_product, null);
			holder = new ViewHolder();
			holder.productImage = (RemoteImageView) convertView
					.findViewById(R.id.productLvImageView);
			holder.productName = (TextView) convertView
					.findViewById(R.id.productLvProductNameText);
			holder.productPriceText = (TextView) convertView
					.findViewById(R.id.plist_productPriceText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductList pList = mList.get(position);
		holder.productImage.setImageUrl(pList.getGoods_thumb());
		holder.productName.setText(pList.getGoods_name());
		// The price text is the moneyMark string resource with the raw getPrice value appended; no
		// number formatting is applied here.
		holder.productPriceText.setText(mContext
				.getString(R.string.moneyMark) + pList.getPrice());
		return convertView;
	}
}
