/*
 * Shows the user's product comments, one row each, with the good's name, date, thumbnail, text and
 * a row of star images whose count comes from the comment rank. Views are looked up once per
 * inflated row and kept in a ViewHolder tag. Star images are rebuilt on each bind.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterCommentItem;
import com.priroren.widget.RemoteImageView;

public class UserCenterCommentAdapter extends ArrayListAdapter<UserCenterCommentItem> {

	public UserCenterCommentAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_user_comment, null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.listview_item_user_comment_goods_name);
			holder.productDate = (TextView) convertView.findViewById(R.id.listview_item_user_comment_goods_date);
			holder.productView = (RemoteImageView) convertView.findViewById(R.id.listview_item_user_comment_goods_thumb);
			holder.commentStarLayout = (LinearLayout) convertView
					.findViewById(R.id.listview_item_user_comment_starLayout);
			holder.productContent = (TextView) convertView.findViewById(R.id.listview_item_user_comment_content_date);

			// Stores the holder so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserCenterCommentItem item = mList.get(position);
		// 评级
		LinearLayout.LayoutParams starImgLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 2-pixel left margin between stars. A single params object is shared by every star
		// image added below.
		starImgLayoutParams.setMargins(2, 0, 0, 0);
		// A recycled row still holds the previous item's stars, so they must be cleared before new
		// ones are added.
		holder.commentStarLayout.removeAllViews();
		// The rank string is parsed on every loop test. "3" adds three stars, while "0" or a
		// negative value adds none; a non-numeric rank throws NumberFormatException.
		for (int i = 0; i < Integer.valueOf(item.getComment_rank()).intValue(); i++) {
			ImageView starImg = new ImageView(mContext);
			starImg.setLayoutParams(starImgLayoutParams);
			starImg.setImageResource(R.drawable.comment_star);
			holder.commentStarLayout.addView(starImg);
		}
		
		holder.productName.setText(item.getGoods_name());
		holder.productDate.setText(item.getAdd_time());
		holder.productContent.setText("评价："+item.getContent());
		String url=item.getGoods_thumb().replace("\\", "");
		holder.productView.setImageUrl(url);
		return convertView;
	}

	static class ViewHolder {
		TextView productName;
		TextView productDate;
		TextView productContent;
		RemoteImageView productView;

		LinearLayout commentStarLayout;

	}

}
