/*
 * Shows advertised goods in a horizontal list, one image, name and price per row. getView reuses
 * recycled rows through a tagged ViewHolder, loads the thumbnail URL into a RemoteImageView and
 * picks which price to display.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.AdvertisementGoodBest;
import com.priroren.widget.RemoteImageView;

/**
 * 
 * @ClassName: AdHorizontalListAdapter
 * @Description: TODO(显示广告ListView的adapter)
 */
public class AdHorizontalListAdapter extends ArrayListAdapter<AdvertisementGoodBest> {
	/**
	 * <p>Title: ViewHolder</p>
	 * <p>Description:TODO(显示商品图片的控件裝載類) </p>
	 */
	static class ViewHolder {
		RemoteImageView iv;
		TextView productNameTv;
		TextView productPriceTv;
	}
	public AdHorizontalListAdapter(Activity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.horizontal_listview_item, null);
			holder.iv = (RemoteImageView) convertView.findViewById(R.id.h_imageView);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.h_productNameTextView);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.h_productPriceTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//商品图片
		String url = mList.get(position).getGoods_thumb_pic().replace("\\", "");
		// Every backslash has been stripped from the thumbnail URL first, so an escaped path such
		// as a\/b.jpg becomes a/b.jpg.
		holder.iv.setImageUrl(url);
		holder.productNameTv.setText(mList.get(position).getGoods_name());
		String price = "";
		// Only the exact string "0" counts as no promotion and falls back to the regular goods
		// price; any other value, including "0.00", is shown as the promotional price.
		if(mList.get(position).getPromote_price().equals("0")) {
			price = mList.get(position).getGoods_price();
		} else {
			price = mList.get(position).getPromote_price();
		}
		// The money mark string resource is prefixed to the chosen price.
		holder.productPriceTv.setText(mContext.getString(R.string.moneyMark)+price);
		return convertView;
	}
}
