/*
 * Binds each CookBook in the inherited list to a row of the cookbook list layout, showing its
 * title, keywords and a remote image. Rows are inflated once and their child views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.CookBook;
import com.priroren.utils.lang.StringUtils;
import com.priroren.widget.RemoteImageView;

public class CookbookListAdapter extends ArrayListAdapter<CookBook> {

	public CookbookListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_cookbook, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.keywords = (TextView) convertView
					.findViewById(R.id.keywords);
			holder.cookBookImageView = (RemoteImageView) convertView
					.findViewById(R.id.cookBookImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CookBook cookBook = mList.get(position);
		holder.name.setText(cookBook.getTitle());
		holder.keywords.setText(cookBook.getKeywords());
		// The image is requested only when the URL has non-whitespace text, and any exception from
		// loading it is caught and printed, so the text fields are still shown.
		if(StringUtils.isNotBlank(cookBook.getFile_url())){
			try {
				holder.cookBookImageView.setImageUrl(cookBook
						.getFile_url());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView keywords;
		RemoteImageView cookBookImageView;
	}
}
