/*
 * Shows the user's coupons as rows of type name, amount and end date. The child views are looked
 * up once per inflated row, kept in a ViewHolder tag, and overwritten on each bind.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterCouponListItem;

public class UserCenterCouponListAdapter extends ArrayListAdapter<UserCenterCouponListItem> {

	public UserCenterCouponListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_coupon,
					null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.listview_item_coupon_name);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.listview_item_coupon_money);
			holder.productEndDate = (TextView) convertView
					.findViewById(R.id.listview_item_coupon_end_date);

			// Recycled rows bring this holder back through the tag, so no lookups are repeated.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCenterCouponListItem item = mList.get(position);
		holder.productName.setText(item.getType_name());
		// Places the currency mark from resources before the amount string; for example, an amount
		// of "10" shows as the mark followed by 10.
		holder.productPrice.setText(mContext.getString(R.string.moneyMark) + item.getType_money()	);
		holder.productEndDate.setText(item.getUse_enddate());

		return convertView;
	}

	static class ViewHolder {
		TextView productName;
		TextView productPrice;
		TextView productEndDate;
	}

}
