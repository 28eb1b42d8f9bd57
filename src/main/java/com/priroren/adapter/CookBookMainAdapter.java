/*
 * Binds each CookBook in the inherited list to a row showing its title, keywords and a remotely
 * loaded image. Inflated rows are reused through a holder stored in the view tag.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.CookBook;
import com.priroren.widget.RemoteImageView;

/**
 * 某一分类下的菜谱列表：标题、关键字、图片
 */
public class CookBookMainAdapter extends ArrayListAdapter<CookBook> {

	public CookBookMainAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and have their child views looked up; recycled rows get the
		// holder back from their tag, which avoids a findViewById on every bind.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_cookbook, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.keywords = (TextView) convertView.findViewById(R.id.keywords);
			holder.cookBookImageView = (RemoteImageView) convertView
					.findViewById(R.id.cookBookImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getCount returns 0 for a null list, so this line is only reached while a list is set.
		CookBook cookBook = mList.get(position);
		holder.name.setText(cookBook.getTitle());
		holder.keywords.setText(cookBook.getKeywords());
		holder.cookBookImageView.setImageUrl(cookBook.getFile_url());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView keywords;
		RemoteImageView cookBookImageView;
	}
}
