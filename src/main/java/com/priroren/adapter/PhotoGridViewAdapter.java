/*
 * Shows each SafePhoto as a grid cell with an image loaded from its photo path and its title
 * underneath. getView ignores convertView and inflates a fresh cell on every call, so no views are
 * reused.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.SafePhoto;
import com.priroren.widget.RemoteImageView;

public class PhotoGridViewAdapter extends ArrayListAdapter<SafePhoto> {

	public PhotoGridViewAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = mContext.getLayoutInflater().inflate(
				R.layout.photo_gridview_item, null);
		RemoteImageView imageView1 = (RemoteImageView) v.findViewById(R.id.imageView1);
		imageView1.setImageUrl(mList.get(position).getPhoto_path());
		TextView textView = (TextView) v.findViewById(R.id.safe_photo_title);
		textView.setText(mList.get(position).getTitle());
		// Prints the photo path to standard output each time a cell is bound.
		System.out.println(mList.get(position).getPhoto_path());
		return v;
	}
}
