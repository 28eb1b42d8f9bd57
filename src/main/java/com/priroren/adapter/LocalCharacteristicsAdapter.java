/*
 * Shows pavilion entries, each a map of string fields, as rows of an image and a name, and opens
 * BreakfastPrefectureActivity for the pavilion whose image is tapped. Count and items come
 * straight from the goodslist the caller passes in, and a row's id is just its position.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.ui.BreakfastPrefectureActivity;
import com.priroren.widget.RemoteImageView;

import java.util.HashMap;
import java.util.List;

public class LocalCharacteristicsAdapter extends BaseAdapter{
	private List<HashMap<String, String>> goodslist;
	private Activity activity;

	public LocalCharacteristicsAdapter(Activity activity,
			List<HashMap<String, String>> goodslist) {
		super();
		this.activity = activity;
		this.goodslist = goodslist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.localc_list_item,
					null);

			holder.iv = (RemoteImageView) convertView.findViewById(R.id.h_imageView);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.h_productNameTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Backslashes are stripped from the picture URL; each map must hold a "pavilion_pic_url"
		// value, since replace on a missing one throws NullPointerException.
		String url = goodslist.get(position).get("pavilion_pic_url").replace("\\", "");
		holder.iv.setImageUrl(url);
		final String pravilion_name = goodslist.get(position).get("pavilion_name");
		holder.productNameTv.setText(pravilion_name);
		// The listener captures this row's name, so it is set again on every bind to follow
		// recycled rows.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, BreakfastPrefectureActivity.class);
				intent.putExtra("pravilion_name", pravilion_name);
				// Type 2 is sent together with the pavilion name, while the market-center adapter
				// opens the same activity with type 1 and a "step" extra instead.
				intent.putExtra("type", 2);
				activity.startActivity(intent);
				
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {

		return goodslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		RemoteImageView iv;
		TextView productNameTv;
	}


}
