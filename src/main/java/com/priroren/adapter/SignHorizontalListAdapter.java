/*
 * Shows each sign-in reward as an image and a title in a reusable row, following the same holder
 * pattern as the other list adapters.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.SignTitleAndImg;
import com.priroren.widget.RemoteImageView;

/**
 * 签到奖励横向列表
 */
public class SignHorizontalListAdapter extends ArrayListAdapter<SignTitleAndImg> {

	static class ViewHolder {
		RemoteImageView riv;
		TextView titleTv;
	}

	public SignHorizontalListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout attributes on the root of the row layout are not
			// applied.
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_sign_rewards, null);
			holder.riv = (RemoteImageView) convertView.findViewById(R.id.sign_rewards_riv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.sign_rewards_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignTitleAndImg item = mList.get(position);
		// Backslashes are stripped from the image address before loading, e.g. "p\/1.jpg" becomes
		// "p/1.jpg".
		holder.riv.setImageUrl(item.getImg_src().replace("\\", ""));
		holder.titleTv.setText(item.getTitle());
		return convertView;
	}
}
