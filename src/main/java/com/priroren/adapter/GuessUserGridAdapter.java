/*
 * Declares a Goods adapter whose getView inflates the horizontal list item layout without using it
 * and returns null.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.priroren.R;
import com.priroren.bean.Goods;

public class GuessUserGridAdapter extends ArrayListAdapter<Goods> {
	public GuessUserGridAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mContext.getLayoutInflater().inflate(
				R.layout.horizontal_listview_item, null);
		return null;
	}

	
}
