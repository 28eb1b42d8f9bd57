/*
 * Shows a list of avatar images; tapping one hands its image URL to the avatar view supplied by
 * the caller and records that item's type and value. The caller reads the choice back through
 * getType and getValue, which stay null until some image has been tapped; each later tap
 * overwrites both.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.priroren.R;
import com.priroren.bean.UserCenterSettingPhotoItem;
import com.priroren.widget.RemoteImageView;

/**
 * 会员中心/设置头像列表
 *
 */
public class UserCenterSettingAvatarAdapter extends
		ArrayListAdapter<UserCenterSettingPhotoItem> {

	private RemoteImageView avatarView;
	private String type;
	private String value;

	public UserCenterSettingAvatarAdapter(Activity context,
			RemoteImageView avatarView) {
		super(context);
		this.avatarView = avatarView;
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserCenterSettingPhotoItem item = mList.get(position);
		// Every backslash is removed, so "a\/b.png" becomes "a/b.png"; the click listener repeats
		// the same step for the tapped item.
		String url = item.getImg_src().replace("\\", "");
		holder.riv_icon.setImageUrl(url);

		holder.riv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = item.getImg_src().replace("\\", "");
				avatarView.setImageUrl(url);
				type = item.getType();
				value = item.getValue();
			}
		});

		return convertView;
	}

	static class ViewHolder {

		RemoteImageView riv_icon;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

}
