/*
 * Shows second-item offer rows: the name, spec, picture, original price, second-item price and a
 * count of days left. A click adds two units of the good to the cart. The flow matches the other
 * list adapters. onClick opens a non-cancelable dialog in the shared progress field and calls
 * addToCart. If a user is logged in, a worker thread calls AppClient and posts the outcome to
 * handler_cart, which closes the dialog and toasts the result. If not, the dialog is closed and
 * LoginActivity starts.
 */
package com.priroren.adapter;

import android.annotation.SuppressLint;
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

public class TttjSecondHalfAdapter extends ArrayListAdapter<TttjTejiaListItem> {

	/**
	 * Holds the dialog of the most recent click; handler_cart closes whichever dialog this field
	 * holds when the reply arrives.
	 */
	private ProgressDialog progress;

	public TttjSecondHalfAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row. A recycled row brings its
		// ViewHolder back through the tag, so each bind below overwrites every field.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_tttj_secondhalf,
					null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView.findViewById(R.id.tttj_secondhalf_name);
			holder.product_guide = (TextView) convertView.findViewById(R.id.tttj_secondhalf_guide);
			holder.shop_price1 = (TextView) convertView.findViewById(R.id.tttj_secondhalf_shop_price1);
			holder.shop_price2 = (TextView) convertView.findViewById(R.id.tttj_secondhalf_shop_price2);
			holder.product_time = (TextView) convertView.findViewById(R.id.tttj_secondhalf_day);
			holder.product_commit = (Button) convertView.findViewById(R.id.tttj_secondhalf_commit);
			holder.product_pic = (RemoteImageView) convertView.findViewById(R.id.tttj_secondhalf_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TttjTejiaListItem productInfo = mList.get(position);

		holder.product_name.setText(productInfo.getGoods_name());
		holder.product_guide.setText(productInfo.getGuige());
		
		String url = productInfo.getGoods_thumb().replace("\\", "");
		holder.product_pic.setImageUrl(url);
		holder.shop_price1.setText("原价："+mContext.getString(R.string.moneyMark) + productInfo.getShop_price());
		holder.shop_price2.setText("第二件："+mContext.getString(R.string.moneyMark) + productInfo.getPromote_price());
		// Shows only a day count from getDataString, for example "12", or "" when the end date
		// does not parse.
		holder.product_time.setText(getDataString(productInfo.getPromote_end_date()));
		holder.product_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progress = ProgressDialog.show(mContext, "", "正在抢购,请稍后...");
				progress.setCancelable(false);
				// Sends the quantity "2", so the second unit at the promote price is part of the
				// same cart request.
				addToCart(productInfo.getGoods_id(),"2");
			}
		});
		return convertView;
	}

	/**
	 * Days left until the given end time, capped at 30; "" if the time does not parse.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDataString(String ed_time) {
		// A new formatter is made on each call. The input must match this exact pattern and is
		// read in the device's default time zone; any other form reaches the catch and returns "".
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date(System.currentTimeMillis());
		Date endTime = null;
		try {
			endTime = sdf.parse(ed_time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Converts milliseconds to whole seconds and then to whole days, truncating toward zero.
		// For example, an end 36 hours ahead gives 129600 / 86400 = 1, and an end 36 hours past
		// gives -1, which is returned as is.
		long day = ((endTime.getTime() - nowTime.getTime()) / 1000) / (24 * 60 * 60);
		// The count is capped so an end 45 days away displays "30"; the cap is applied only from
		// above.
		if (day>30) {
			return "30";
		}
		return "" + day;
	}

	/**
	 * Has no Looper argument, so it runs on the thread that built the adapter. That lets the
	 * worker thread's result touch the dialog and show toasts there.
	 */
	private Handler handler_cart = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			// For ADD_TOCART_OK, obj holds the parsed ProductUpdateResponse. For every other code
			// it holds the MyException caught in addToCart.
			if (msg.what == AppConstants.ADD_TOCART_OK) {
				AppUIHelper.ToastMessageMiddle(mContext, ((ProductUpdateResponse) msg.obj)
						.getErr_msg());

			} else {
				((MyException) msg.obj).makeToast(mContext);
			}
		}
	};

	static class ViewHolder {
		TextView product_name;
		TextView product_guide;
		TextView shop_price1;
		TextView shop_price2;
		RemoteImageView product_pic;
		Button product_commit;

		TextView product_time;
	}

	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				@Override
				public void run() {
					Message msg = handler_cart.obtainMessage();
					// Only MyException is caught; the failure is passed to handler_cart as FAILED
					// together with the exception.
					try {
						String response = AppClient.getAddToCart(AppContext.getInstance().getLoginUser()
								.getUser_id()
								+ "", good_id, good_num, 0);
						msg.what = AppConstants.ADD_TOCART_OK;
						msg.obj = JsonParser.getProductUpdateResponse(response);

					} catch (MyException e) {
						msg.what = AppConstants.FAILED;
						msg.obj = e;
					}
					handler_cart.sendMessage(msg);
				}
			}.start();
		} else {
			// progress was assigned by the click just before this call, so dismissing it here
			// cannot hit a null.
			progress.dismiss();
			AppUIHelper.ToastMessageMiddle(mContext,"请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
}
