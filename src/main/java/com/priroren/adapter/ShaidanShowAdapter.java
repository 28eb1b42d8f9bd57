/*
 * Lists entries with goods name, time, content and up to three picture thumbnails; tapping a
 * thumbnail opens a dialog showing that picture enlarged. getView fills the three image slots from
 * the item's comment_picture list, and each slot's listener carries its own URL. myOnclickListener
 * calls showDialog, which builds the dialog around a view from the private getView(Context,
 * String) overload. The dialog is kept in the dialog field so that tapping the enlarged image can
 * dismiss it.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.ShaidanShowListMainItem;
import com.priroren.widget.RemoteImageView;

public class ShaidanShowAdapter extends
		ArrayListAdapter<ShaidanShowListMainItem> {

	public ShaidanShowAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_shaidan_show, null);
			viewholder = new ViewHolder();
			viewholder.productName = (TextView) convertView
					.findViewById(R.id.listview_item_shaidan_show_name);
			viewholder.productDate = (TextView) convertView
					.findViewById(R.id.listview_item_shaidan_show_date);
			viewholder.productDesc = (TextView) convertView
					.findViewById(R.id.listview_item_shaidan_show_describe);
			viewholder.productView1 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_01);
			viewholder.productView2 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_02);
			viewholder.productView3 = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_shaidan_show_imageview_03);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final ShaidanShowListMainItem item = mList.get(position);
		viewholder.productName.setText(item.getGoods_name());
		viewholder.productDate.setText(item.getAdd_time());
		viewholder.productDesc.setText(item.getContent());
		// Only pictures 0 to 2 reach an image view; later indexes match no case, and a slot with no
		// picture is hidden. Backslashes are stripped from each picture's URL.
		viewholder.productView1.setVisibility(item.getComment_picture().size() > 0 ? View.VISIBLE : View.GONE);
		viewholder.productView2.setVisibility(item.getComment_picture().size() > 1 ? View.VISIBLE : View.GONE);
		viewholder.productView3.setVisibility(item.getComment_picture().size() > 2 ? View.VISIBLE : View.GONE);
		// For example, with two pictures i takes the values 0 and 1, so productView1 and
		// productView2 are loaded and given listeners, while productView3 stays GONE.
		for(int i=0;i<item.getComment_picture().size();i++){
			String url=item.getComment_picture().get(i).getImg_url().replace("\\", "");
			switch (i) {
			case 0:
				viewholder.productView1.setImageUrl(url);
				viewholder.productView1.setOnClickListener(new myOnclickListener(url));
				break;
			case 1:
				viewholder.productView2.setImageUrl(url);
				viewholder.productView2.setOnClickListener(new myOnclickListener(url));
				break;
			case 2:
				viewholder.productView3.setImageUrl(url);
				viewholder.productView3.setOnClickListener(new myOnclickListener(url));
				break;

			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView productName;
		TextView productDate;
		TextView productDesc;
		RemoteImageView productView1;
		RemoteImageView productView2;
		RemoteImageView productView3;
	}

	/**
	 * Holds the most recently shown picture dialog; the enlarged image's click listener dismisses
	 * whatever dialog this field holds at the moment of the click.
	 */
	private Dialog dialog;

	/**
	 * Per-thumbnail listener that remembers the cleaned URL of the picture it was created for and
	 * passes it to showDialog.
	 */
	private class myOnclickListener implements View.OnClickListener{
		private String url;
		public myOnclickListener(String url) {
			this.url=url;
		}
		@Override
		public void onClick(View v) {
			showDialog(url);
		}
		
	}
	int state_height;

	/**
	 * Builds and shows an AlertDialog whose content is the enlarged image view, and stores it in
	 * dialog so the image's own click can close it.
	 */
	private void showDialog(String st) {
		dialog = new AlertDialog.Builder(getAvtivity()).setView(getView(getAvtivity(), st))
				.show();
	}

	/**
	 * Overload of the position-based getView. It inflates pop_drog through mContext and loads st
	 * into div_img, and tapping the image closes the dialog.
	 */
	private View getView(Context c, String st) {
		View convertView = mContext.getLayoutInflater().inflate(
				R.layout.pop_drog, null);
		RemoteImageView img = (RemoteImageView) convertView
				.findViewById(R.id.div_img);
		img.setImageUrl(st);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the dialog field when the tap happens; showDialog assigns that field right
				// after this view is built and shown.
				dialog.dismiss();
			}
		});

		return convertView;
	}
}
