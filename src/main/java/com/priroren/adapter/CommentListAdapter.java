/*
 * Binds Comment rows, each showing one star per rank point, the text parsed as HTML, the author,
 * role and time, and up to three photo thumbnails. Tapping a thumbnail calls showDialog, which
 * builds an AlertDialog around a full image view from the two-argument getView and keeps it in
 * dialog. Tapping that image dismisses the dialog.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.Comment;
import com.priroren.widget.RemoteImageView;

public class CommentListAdapter extends ArrayListAdapter<Comment> {

	public CommentListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_comment, null);
			holder = new ViewHolder();
			holder.commentStarLayout = (LinearLayout) convertView
					.findViewById(R.id.commentStarLayout);
			holder.commentPhotoLayout = (LinearLayout) convertView
					.findViewById(R.id.commentPhotoLayout);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			holder.commenter = (TextView) convertView
					.findViewById(R.id.commenter);
			holder.commentRole = (TextView) convertView
					.findViewById(R.id.commentRole);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			holder.img1 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_01);
			holder.img2 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_02);
			holder.img3 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = mList.get(position);

		// 评论星星
		LinearLayout.LayoutParams starImgLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels; the same params object is shared by every star in the row.
		starImgLayoutParams.setMargins(2, 0, 0,
				0);
		// Rows are recycled, so the previous comment's stars are removed before this comment's are
		// added.
		holder.commentStarLayout.removeAllViews();
		// One star image per rank point; a rank of 0 or less adds none.
		for (int i = 0; i < comment.getComment_rank(); i++) {
			ImageView starImg = new ImageView(mContext);
			starImg.setLayoutParams(starImgLayoutParams);
			starImg.setImageResource(R.drawable.comment_star);
			holder.commentStarLayout.addView(starImg);
		}

		// The text is parsed as HTML, so tags in the content are rendered rather than shown.
		holder.commentContent.setText(Html.fromHtml("\t\t" + comment.getContent()));
		holder.commenter.setText(comment.getUsername());
		holder.commentRole.setText(comment.getU_rank());
		holder.commentTime.setText(comment.getAdd_time());

		// The whole photo area is hidden when the comment has no pictures.
		if (comment.getPicture_list().size() == 0)
			holder.commentPhotoLayout.setVisibility(LinearLayout.GONE);
		else
			holder.commentPhotoLayout.setVisibility(LinearLayout.VISIBLE);
		for (int i = 0; i < comment.getPicture_list().size(); i++) {
			String url = comment.getPicture_list().get(i).getImg_url()
					.replace("\\", "");
			// Pictures map to the three fixed slots by index; a fourth or later picture is
			// skipped.
			switch (i) {
			case 0:
				holder.img1.setImageUrl(url);
				// Each slot gets a new listener holding this picture's URL, so a recycled row
				// opens the current picture.
				holder.img1.setOnClickListener(new myOnclickListener(url));
				break;
			case 1:
				holder.img2.setImageUrl(url);
				holder.img2.setOnClickListener(new myOnclickListener(url));
				break;
			case 2:
				holder.img3.setImageUrl(url);
				holder.img3.setOnClickListener(new myOnclickListener(url));
				break;

			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Holds the last dialog shown so the full image's click handler can dismiss it.
	 */
	private Dialog dialog;
	int state_height;

	/**
	 * Shows the picture at URL st in a dialog and stores the dialog for later dismissal.
	 */
	private void showDialog(String st) {
		AlertDialog.Builder di = new AlertDialog.Builder(getAvtivity()).setView(getView(
				getAvtivity(), st));
		dialog = di.show();
	}

	/**
	 * Carries one picture URL from the row binding to showDialog.
	 */
	private class myOnclickListener implements View.OnClickListener {

		private String url;

		public myOnclickListener(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			showDialog(url);
		}

	}

	/**
	 * Two-argument overload, separate from the row-binding getView; it inflates the full-image
	 * layout and loads st into it.
	 */
	private View getView(Context c, String st) {
		View convertView = mContext.getLayoutInflater().inflate(
				R.layout.pop_drog, null);
		RemoteImageView img = (RemoteImageView) convertView
				.findViewById(R.id.div_img);
		img.setImageUrl(st);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog stored by showDialog, closing the image.
				dialog.dismiss();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		// 评论
		LinearLayout commentStarLayout;
		LinearLayout commentPhotoLayout;
		TextView commentContent;
		TextView commenter;
		TextView commentRole;
		TextView commentTime;
		RemoteImageView img1;
		RemoteImageView img2;
		RemoteImageView img3;
	}
}
