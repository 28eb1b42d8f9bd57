/*
 * Shows each SignTitleAndImg as a row with a remotely loaded icon and its title, reusing recycled
 * rows through a ViewHolder kept as the row tag.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.SignTitleAndImg;
import com.priroren.widget.RemoteImageView;

public class SignProductAdapter extends
		ArrayListAdapter<SignTitleAndImg> {

	public SignProductAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_sign_product, null);
			viewholder = new ViewHolder();
			viewholder.riv_icon = (RemoteImageView) convertView
					.findViewById(R.id.sign_item_riv);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.sign_item_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final SignTitleAndImg item = mList.get(position);
		// Backslashes are removed from the image source before loading; for example "icons\/a.png"
		// becomes "icons/a.png".
		String url=item.getImg_src().replace("\\", "");
		viewholder.riv_icon.setImageUrl(url);
		viewholder.tv_name.setText(item.getTitle());
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView riv_icon;
		TextView tv_name;
	}
}
