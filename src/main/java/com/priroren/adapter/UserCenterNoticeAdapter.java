/*
 * Binds notice items to list rows showing a title, an add time and a read or unread label, and
 * opens UserCenterNoticeDetailActivity with the notice id when a row's layout is tapped. Read
 * state is kept on the device as one boolean per notice in the private "AppData" preferences:
 * getView reads it to pick the label, and the click listener sets it to true after starting the
 * detail screen. The preferences object and its editor are created once in the constructor and
 * shared by every row's listener.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterNoticeListItem;
import com.priroren.ui.UserCenterNoticeDetailActivity;

/**
 * 会员中心/公告列表
 *
 */
public class UserCenterNoticeAdapter extends
		ArrayListAdapter<UserCenterNoticeListItem> {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public UserCenterNoticeAdapter(Activity context) {
		super(context);
		sharedPreferences = getAvtivity().getSharedPreferences("AppData",
				getAvtivity().MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its ViewHolder as the view tag, so the four findViewById lookups
		// run only when a row is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_notice, null);
			holder = new ViewHolder();

			holder.notice_title = (TextView) convertView
					.findViewById(R.id.listview_item_notice_title);
			holder.notice_add_time = (TextView) convertView
					.findViewById(R.id.listview_item_notice_add_time);
			holder.notice_status = (TextView) convertView
					.findViewById(R.id.listview_item_notice_status);
			holder.notice_layout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_notice_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserCenterNoticeListItem item = mList.get(position);
		holder.notice_title.setText(item.getShort_title());
		holder.notice_add_time.setText(item.getAdd_time());

		// One key per notice id, e.g. id 15 gives "NoticeInfo_15"; a missing key reads as false,
		// so an unopened notice shows "未读" (unread) in opaque red and an opened one "已读" (read) in
		// opaque green.
		final String preferenceTitle = "NoticeInfo" + "_" + item.getId();
		boolean isReadStatus = sharedPreferences.getBoolean(preferenceTitle,
				false);

		if (isReadStatus) {
			holder.notice_status.setText("已读");
			holder.notice_status.setTextColor(0xff00ff00);

		} else {
			holder.notice_status.setText("未读");
			holder.notice_status.setTextColor(0xffff0000);
		}
		holder.notice_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getAvtivity(),
						UserCenterNoticeDetailActivity.class);
				intent.putExtra("data", item
						.getId());
				getAvtivity().startActivity(intent);
				// The flag is saved after startActivity, and commit writes it synchronously; this
				// row's label changes only when getView binds the row again.
				editor.putBoolean(preferenceTitle, true);
				editor.commit();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView notice_title;
		TextView notice_add_time;
		TextView notice_status;
		RelativeLayout notice_layout;
	}

}
