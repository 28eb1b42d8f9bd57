/*
 * Shows discounted products with name, spec, original and promotion prices, thumbnail, and the
 * days left until the promotion ends, each with a button that adds one unit to the cart. A click
 * first shows a non-cancelable ProgressDialog, stored in progress, and then calls addToCart. For a
 * logged-in user, addToCart starts a background request whose result reaches handler_cart;
 * otherwise it dismisses the dialog and opens LoginActivity. handler_cart closes the dialog and
 * toasts the server's err_msg on success, or lets the MyException show its own toast on failure.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.TttjTejiaListItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 讨价还价
 */
public class TttjBargainAdapter extends ArrayListAdapter<TttjTejiaListItem> {
	public TttjBargainAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_tttj_bargain, null);
			viewholder = new ViewHolder();
			viewholder.product_name = (TextView) convertView
					.findViewById(R.id.tttj_bargain_name);
			viewholder.product_guide = (TextView) convertView
					.findViewById(R.id.tttj_bargain_guide);
			viewholder.shop_price1 = (TextView) convertView
					.findViewById(R.id.tttj_bargain_shop_price1);
			viewholder.shop_price2 = (TextView) convertView
					.findViewById(R.id.tttj_bargain_shop_price2);
			viewholder.product_time = (TextView) convertView
					.findViewById(R.id.tttj_bargain_day);
			viewholder.product_commit = (Button) convertView
					.findViewById(R.id.tttj_bargain_commit);
			viewholder.product_pic = (RemoteImageView) convertView
					.findViewById(R.id.tttj_bargain_pic);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final TttjTejiaListItem productInfo = mList.get(position);
		viewholder.product_name.setText(productInfo.getGoods_name());
		viewholder.product_guide.setText(productInfo.getGuige());
		// Backslashes are removed from the thumbnail URL before loading, as the other adapters
		// here do.
		String url_gif = productInfo.getGoods_thumb().replace("\\", "");
		viewholder.product_pic.setImageUrl(url_gif);
		viewholder.shop_price1.setText("原价：" + mContext.getString(R.string.moneyMark) + productInfo.getShop_price());
		viewholder.shop_price2.setText("现价：" + mContext.getString(R.string.moneyMark) + productInfo.getPromote_price());
		// The days-left text comes from getDataString; an end date that cannot be parsed leaves
		// the label empty.
		viewholder.product_time.setText(getDataString(productInfo.getPromote_end_date()));
		// The listener is reset on every bind, so a recycled row's button adds the product it
		// currently shows.
		viewholder.product_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog must exist before addToCart runs, because the logged-out branch
				// dismisses progress with no null check.
				progress = ProgressDialog.show(mContext, "", "正在抢购,请稍后...");
				progress.setCancelable(false);
				addToCart(productInfo.getGoods_id(), "1");
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView product_name;
		TextView product_guide;
		TextView shop_price1;
		TextView shop_price2;
		TextView product_time;
		Button product_commit;
		RemoteImageView product_pic;
	}
	
	/**
	 * Returns the whole days from now to ed_time, which is read as "yyyy-MM-dd HH:mm:ss" in the
	 * default time zone. The result is capped at "30". Example: 45 days ahead gives "30", and 36
	 * hours ahead gives "1". A time 36 hours past gives "-1", because the division truncates
	 * toward zero. If the string does not parse, the result is "".
	 */
	private String getDataString(String ed_time) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date nowTime = new Date(System.currentTimeMillis());  
		Date endTime = null;  
          try {  
              endTime = sdf.parse(ed_time);
          } catch (ParseException e) {  
              e.printStackTrace();  
              return "";
          }  
          // Converts milliseconds to seconds and then to whole days, using 86400 seconds per day;
          // for example, a gap of 172,800,000 ms gives 172800 s and then 2.
          long day = (endTime.getTime() - nowTime.getTime())/1000 / 86400;
          String days = "";
          // Only the upper bound is clamped; zero and negative day counts are returned unchanged.
          if (day > 30) {
        	  days = "30";
		} else {
			days = day + "";
		}
		return days;
	}
	
	
	/**
	 * Shared by all rows: each click replaces it, and handler_cart dismisses whichever dialog it
	 * holds when a result arrives.
	 */
	private ProgressDialog progress;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the adapter; results sent from the worker thread are handled on that thread.
	 */
	private Handler handler_cart = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Any what value other than ADD_TOCART_OK is treated as failure, so obj must then be a
			// MyException.
			if (msg.what == AppConstants.ADD_TOCART_OK) {
				AppUIHelper.ToastMessageMiddle(mContext, ((ProductUpdateResponse) msg.obj).getErr_msg());
			} else {
				((MyException) msg.obj).makeToast(mContext);
			}
		};
	};
	/**
	 * good_num is sent as a string quantity; the click handler always passes "1".
	 */
	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				public void run() {
					Message msg = handler_cart.obtainMessage();
					try {
						// The user id is turned into a string by concatenation with "" before the
						// request.
						String res = AppClient.getAddToCart(AppContext.getInstance().getLoginUser().getUser_id() + "", 
								good_id, good_num, 0);
						msg.what = AppConstants.ADD_TOCART_OK;
						msg.obj = JsonParser.getProductUpdateResponse(res);
					} catch (MyException e) {
						msg.what = AppConstants.FAILED;
						msg.obj = e;
					}
					handler_cart.sendMessage(msg);
				}
			}.start();
		} else {
			progress.dismiss();
			AppUIHelper.ToastMessageMiddle(mContext, "请先登录");
			Intent intent=new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
	
}
