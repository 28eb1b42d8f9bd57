/*
 * Binds second-level market categories to a grid of icons and names; tapping an icon opens
 * MarketActivity for that category and cancels the dialog the grid sits in.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.MarketCenterMainItemSecond;
import com.priroren.ui.MarketActivity;
import com.priroren.widget.RemoteImageView;

/**
 * 海量购物第二层adapter
 */
public class MarkekCenterGridviewSecondAdapter extends
		ArrayListAdapter<MarketCenterMainItemSecond> {
	// 海量购物第二层dialog，点击grid后销毁
	private Dialog myDialog;

	public MarkekCenterGridviewSecondAdapter(Activity context, Dialog myDialog) {
		super(context);
		this.myDialog = myDialog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_category_second_item, null);
			mHolder = new ViewHolder();
			mHolder.riv_icon = (RemoteImageView) convertView
					.findViewById(R.id.category_second_item_riv);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.category_second_item_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final MarketCenterMainItemSecond item = mList.get(position);
		// Backslashes are stripped from the thumbnail URL before it is loaded.
		String url = item.getCat_thumb().replace("\\", "");
		mHolder.riv_icon.setImageUrl(url);
		mHolder.tv_name.setText(item.getCat_name());
		mHolder.riv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击分类，跳转分类商品列表界面
				Intent intent = new Intent(getAvtivity(),
						MarketActivity.class);
				// Besides the tapped category's id and name, the whole category list of this page
				// is sent as "cate_data".
				intent.putExtra("cate_id", item.getCat_id());
				intent.putExtra("cate_name", item.getCat_name());
				intent.putExtra("cate_data", mList);
				getAvtivity().startActivity(intent);
				// The dialog is cancelled after the activity is started, so the second-level
				// picker closes once a category is chosen.
				myDialog.cancel();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView riv_icon;
		TextView tv_name;
	}

}
