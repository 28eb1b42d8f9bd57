/*
 * Renders a list of CctProduct rows in one of three modes picked by the type given to the
 * constructor: live items that can be bought, upcoming items shown greyed with their start time,
 * and ended items shown greyed. In live mode, a self-reposting Runnable on handler_time rewrites
 * the countdown text of each visible row every second until StopTimer removes it. Tapping the join
 * button runs addToCart. addToCart calls the server on a new thread and passes the outcome as a
 * Message to handler_cart, which shows a toast on the thread that built the adapter.
 */
package com.priroren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.CctProduct;
import com.priroren.bean.ProductUpdateResponse;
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

public class CctProductListAdapter extends ArrayListAdapter<CctProduct> {
	/**
	 * Mode codes for Type; getView and the timer act only on these three values.
	 */
	private static final int PRODUCT_LIST_NOW = 11;
	private static final int PRODUCT_LIST_FEATURE = 22;
	private static final int PRODUCT_LIST_PAST = 33;
	/**
	 * The one-argument constructor leaves this at 0, which matches no case in getView and makes
	 * the timer body do nothing.
	 */
	private int Type = 0;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * adapter, so runnable runs on that thread and may touch the list's views.
	 */
	Handler handler_time = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			handler_time.postDelayed(this, 1000);
			if (Type == PRODUCT_LIST_NOW) {
				// Only the rows currently on screen have views, so the loop runs from the first to
				// the last visible adapter position.
				for (int i = getListView().getFirstVisiblePosition(); i <= getListView()
						.getLastVisiblePosition(); i++) {
					// A ListView's children hold only the visible rows, so adapter position i maps
					// to child index i minus the first visible position; with rows 5 to 8 on
					// screen, position 7 is child 2.
					temp_time = (TextView) getListView()
							.getChildAt(
									i - getListView().getFirstVisiblePosition())
							.findViewById(R.id.cct_main_product_time);
					temp_time.setText(getDataString(mList.get(i).getEnd_dt(), mList.get(i).getStart_dt()));
				}
			}

		}
	};
	/**
	 * Scratch reference reused on each pass of the timer loop.
	 */
	private TextView temp_time;

	public CctProductListAdapter(Activity context) {
		super(context);
	}

	/**
	 * Starts the countdown loop one second after construction; the owner must call StopTimer to
	 * end it, or the Runnable keeps reposting itself.
	 */
	public CctProductListAdapter(Activity context, int type) {
		super(context);
		Type = type;
		handler_time.postDelayed(runnable, 1000);
	}

	public void StopTimer() {
		handler_time.removeCallbacks(runnable);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views are looked up once and stored in the tag; recycled
		// rows reuse those lookups.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_cct_main_product, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView
					.findViewById(R.id.cct_main_product_name);
			holder.shop_price = (TextView) convertView
					.findViewById(R.id.cct_main_product_shop_price);
			holder.shop_amount1 = (TextView) convertView
					.findViewById(R.id.cct_main_product_shop_amount1);
			holder.shop_price1 = (TextView) convertView
					.findViewById(R.id.cct_main_product_shop_price1);
			holder.shop_amount2 = (TextView) convertView
					.findViewById(R.id.cct_main_product_shop_amount2);
			holder.shop_price2 = (TextView) convertView
					.findViewById(R.id.cct_main_product_shop_price2);
			holder.sale_num = (TextView) convertView
					.findViewById(R.id.cct_main_product_sale_num);
			holder.product_time = (TextView) convertView
					.findViewById(R.id.cct_main_product_time);
			holder.product_change_num = (Button) convertView
					.findViewById(R.id.cct_main_product_change_num);
			holder.product_join = (Button) convertView
					.findViewById(R.id.cct_main_product_join);
			holder.product_pic = (RemoteImageView) convertView
					.findViewById(R.id.cct_main_product_pic);
			holder.num_layout = (LinearLayout) convertView
					.findViewById(R.id.cct_main_product_num_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CctProduct productInfo = mList.get(position);
		holder.num_layout.setVisibility(View.VISIBLE);
		// 商品名称
		holder.product_name.setText(productInfo.getGoods_name());
		// 现价
		holder.shop_price.setText(mContext.getString(R.string.moneyMark)
				+ productInfo.getShop_price());
		// 图
		String url = productInfo.getGoods_thumb().replace("\\", "");
		holder.product_pic.setImageUrl(url);
		// A non-empty price list is read at indexes 0 and 1, so it must hold at least two tiers;
		// the change-number button starts on the first tier's amount.
		if (productInfo.getPrice_array().size() != 0) {
			// 数量-1
			holder.shop_amount1.setText(productInfo.getPrice_array().get(0)
					.getAmount());
			// 价格-1
			holder.shop_price1.setText(mContext.getString(R.string.moneyMark)
					+ productInfo.getPrice_array().get(0).getPrice());
			// 数量-2
			holder.shop_amount2.setText(productInfo.getPrice_array().get(1)
					.getAmount());
			// 价格-2
			holder.shop_price2.setText(mContext.getString(R.string.moneyMark)
					+ productInfo.getPrice_array().get(1).getPrice());
			// 数量
			holder.product_change_num.setText(productInfo.getPrice_array()
					.get(0).getAmount());
		}
		// 总数量
		holder.sale_num.setText(productInfo.getSale_num());
		// With Type 0 no case matches, and the row gets no click handlers or time text.
		switch (Type) {
		case PRODUCT_LIST_NOW:
			// 单击改变购买数量
			final ViewHolder holder1 = holder;
			// Each tap flips the button text between the first and second tier amounts; text
			// matching neither is reset to the first.
			holder.product_change_num.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holder1.product_change_num.getText().toString().trim()
							.equals(productInfo.getPrice_array().get(0).getAmount())) {
						holder1.product_change_num.setText(productInfo.getPrice_array().get(1).getAmount());
					}
					else {
						holder1.product_change_num.setText(productInfo.getPrice_array().get(0).getAmount());
					}
				}
			});
			// The amount sent is whatever the change-number button shows at the moment of the tap.
			holder.product_join.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addToCart(productInfo.getGoods_id(),
							holder1.product_change_num.getText().toString());
				}
			});
			break;
		// Upcoming items get a greyed background and grey text on both buttons, the tier layout is
		// hidden, and the start time replaces the countdown; no click listeners are set in this
		// branch.
		case PRODUCT_LIST_FEATURE:
			holder.product_join.setBackgroundResource(R.drawable.cct_main_product_btn_selected);
			holder.product_join.setTextColor(Color.GRAY);
			holder.product_change_num.setBackgroundResource(R.drawable.cct_main_product_btn_selected);
			holder.product_change_num.setTextColor(Color.GRAY);
			holder.num_layout.setVisibility(View.GONE);
			holder.product_time.setText("开始时间：" + productInfo.getStart_dt());
			break;
		// Ended items are greyed the same way, but they keep the tier layout visible and show a
		// fixed ended label.
		case PRODUCT_LIST_PAST:
			holder.product_join.setBackgroundResource(R.drawable.cct_main_product_btn_selected);
			holder.product_join.setTextColor(Color.GRAY);
			holder.product_change_num.setBackgroundResource(R.drawable.cct_main_product_btn_selected);
			holder.product_change_num.setTextColor(Color.GRAY);
			holder.product_time.setText("已结束");
			break;
		}

		return convertView;
	}

	/**
	 * Builds the countdown text from the end time alone, parsed as yyyy-MM-dd HH:mm:ss in the
	 * default time zone, minus the current clock.
	 */
	private String getDataString(String ed_time, String start_time) {
		// 现在时间
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date(System.currentTimeMillis());
		// 结束时间
		Date endTime = null;
		try {
			endTime = df.parse(ed_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String string;
		// Whole seconds left, split into days, hours, minutes and seconds by integer division;
		// 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
		long diff = (endTime.getTime() - nowTime.getTime()) / 1000;
		long day = diff / (60 * 60 * 24);
		// More than 30 whole days left, that is 31 or more, shows a fixed label instead of the
		// breakdown.
		if (day > 30) {
			string = "大于30天";
		} else {
			long hour = (diff - day * (60 * 60 * 24)) / (60 * 60);
			long min = (diff - day * (60 * 60 * 24) - hour * (60 * 60)) / 60;
			long second = diff - day * (60 * 60 * 24) - hour * (60 * 60) - min
					* (60);
			string = "剩余：" + day + "天" + hour + "小时" + min + "分" + second
					+ "秒";
		}
		return string;
	}

	static class ViewHolder {
		TextView product_name;
		TextView shop_amount1;
		TextView shop_amount2;
		TextView shop_price1;
		TextView shop_price2;
		TextView product_time;
		TextView shop_price;
		TextView sale_num;
		Button product_change_num;
		Button product_join;
		RemoteImageView product_pic;
		LinearLayout num_layout;
	}

	/**
	 * Needs a logged-in user; the request runs on a new thread so the network call stays off the
	 * calling thread, and the result comes back through handler_cart.
	 */
	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				@Override
				public void run() {
					// The message comes from handler_cart, so sending it delivers it to that
					// handler's thread.
					Message msg = handler_cart.obtainMessage();
					try {
						String response = AppClient.getAddToCart(String
								.valueOf(AppContext.getInstance().getLoginUser()
										.getUser_id()), good_id, good_num, 0);
						// On success, the parsed ProductUpdateResponse travels in obj; on
						// MyException, the exception itself does, with what set to FAILED.
						msg.what = AppConstants.ADD_TOCART_OK;
						msg.obj = JsonParser.getProductUpdateResponse(response);
					} catch (MyException re) {
						msg.what = AppConstants.FAILED;
						msg.obj = re;
					}
					handler_cart.sendMessage(msg);
				}
			}.start();
		} else {
			// Without a login, the user sees a prompt and is sent to LoginActivity; the add is not
			// queued to run afterward.
			AppUIHelper
					.ToastMessageMiddle(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Runs on the thread that built the adapter, so it can show toasts for results from the worker
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_cart = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A response status of 0 shows the success text, and any other status shows the
			// server's error message; any other what is treated as failure, and obj is cast to
			// MyException.
			if (msg.what == AppConstants.ADD_TOCART_OK) {
				AppUIHelper.ToastMessageMiddle(mContext, ((ProductUpdateResponse) msg.obj).getStatus() == 0 ? "抢购成功"
						: ((ProductUpdateResponse) msg.obj).getErr_msg());
			} else {
				((MyException) msg.obj).makeToast(mContext);
			}
		}
	};
}
