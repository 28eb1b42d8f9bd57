/*
 * Binds cookbook categories as an icon and a name; tapping the icon opens CookBookMainActivity for
 * that category and finishes the current activity.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.CookBookCategoryItem;
import com.priroren.ui.CookBookMainActivity;
import com.priroren.widget.RemoteImageView;

public class CookBookCategoryAdapter extends ArrayListAdapter<CookBookCategoryItem> {
	public CookBookCategoryAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_category_item, null);
			holder = new ViewHolder();
			holder.riv_icon = (RemoteImageView) convertView
					.findViewById(R.id.category_item_riv);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.category_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CookBookCategoryItem item = mList.get(position);
		// Backslashes are stripped from the thumbnail path before loading.
		String url = item.getCook_thumb().replace("\\", "");
		holder.riv_icon.setImageUrl(url);
		holder.riv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getAvtivity().getApplicationContext(), CookBookMainActivity.class);
				// The category id string is parsed with Integer.valueOf, so it must be a decimal
				// integer or the tap throws NumberFormatException; it is sent under the key
				// cook_cart_id.
				intent.putExtra("cook_cart_id", Integer.valueOf(item.getCook_cat_id()));
				getAvtivity().startActivity(intent);
				// Finishing the host activity removes it from the back stack, so going back from
				// the category page does not return here.
				getAvtivity().finish();
			}
		});
		holder.tv_name.setText(item.getCook_name());
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView riv_icon;
		TextView tv_name;
	}
}
