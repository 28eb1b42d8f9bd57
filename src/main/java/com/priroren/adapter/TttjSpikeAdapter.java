/*
 * Shows flash-sale rows, and one instance serves a single list kind chosen at construction:
 * current, upcoming or ended. The row data is bound on every call. The type then decides which of
 * two layouts is visible, the colours of the sale price and the limit count, and the button's
 * look. Only the current kind wires the button. Its click opens a non-cancelable dialog in
 * progress and calls addToCart, which either posts the AppClient result from a worker thread to
 * handler_cart or, when logged out, closes the dialog and opens LoginActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.TttjSpikeItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

public class TttjSpikeAdapter extends ArrayListAdapter<TttjSpikeItem> {

	/**
	 * Values the constructor's type argument is compared with in getView's switch.
	 */
	private static final int TYPE_NOW = 0;
	private static final int TYPE_READY = 1;
	private static final int TYPE_HISTORY = 2;
	private ProgressDialog progress;
	/**
	 * List type: TYPE_NOW, TYPE_READY or TYPE_HISTORY
	 */
	private int type;

	/**
	 * type is fixed for the adapter's lifetime, so every row of one instance goes through the same
	 * switch branch.
	 */
	public TttjSpikeAdapter(Activity context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups happen only when a row is first inflated. Recycled rows reuse the ViewHolder
		// kept in the tag, so state set by an earlier bind stays unless it is overwritten below.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_tttj_spike,
					null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView.findViewById(R.id.tttj_spike_name);
			holder.shop_price1 = (TextView) convertView.findViewById(R.id.tttj_spike_shop_price1);
			holder.shop_price2 = (TextView) convertView.findViewById(R.id.tttj_spike_shop_price2);
			holder.product_time = (TextView) convertView.findViewById(R.id.tttj_spike_time);
			holder.product_limit_num = (TextView) convertView.findViewById(R.id.tttj_spike_limit_num);
			holder.product_commit = (Button) convertView.findViewById(R.id.tttj_spike_commit);
			holder.product_pic = (RemoteImageView) convertView.findViewById(R.id.tttj_spike_pic);

			holder.ly_now_and_history = (LinearLayout) convertView
					.findViewById(R.id.tttj_spike_now_and_history_ly);
			holder.ly_ready = (LinearLayout) convertView.findViewById(R.id.tttj_spike_ready_ly);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TttjSpikeItem productInfo = mList.get(position);
		holder.product_name.setText(productInfo.getGoods_name());
		String url = productInfo.getGoods_thumb().replace("\\", "");
		holder.product_pic.setImageUrl(url);
		holder.shop_price1.setText("原价："+mContext.getString(R.string.moneyMark) + productInfo.getShop_price());
		holder.shop_price2.setText("秒杀价："+mContext.getString(R.string.moneyMark) + productInfo.getSecond_price());
        holder.product_limit_num.setText(productInfo.getLimit_num());
		// Each branch sets both layout visibilities and the price and limit colours. A type value
		// other than the three constants matches no case, so those views keep their inflated or
		// recycled state.
		switch (this.type) {
			case TYPE_NOW:
				holder.ly_now_and_history.setVisibility(View.VISIBLE);
				holder.ly_ready.setVisibility(View.GONE);

				holder.shop_price2.setTextColor(getAvtivity().getResources().getColor(R.color.red));
                holder.product_limit_num.setTextColor(getAvtivity().getResources().getColor(R.color.red));

				// Red styling and the 进入秒杀 label mark the purchasable state. This is the only
				// branch that attaches a click listener.
				holder.product_commit.setBackgroundResource(R.drawable.cct_main_product_btn_join);
				holder.product_commit.setText("进入秒杀");
				holder.product_commit.setTextColor(getAvtivity().getResources().getColor(R.color.red));

				holder.product_commit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						progress = ProgressDialog.show(mContext, "", "正在抢购,请稍后...");
						progress.setCancelable(false);
						// Sends the quantity "1" for the current item's good id.
						addToCart(productInfo.getGoods_id(),"1");
					}
				});
				break;
			case TYPE_READY:
				holder.ly_now_and_history.setVisibility(View.GONE);
				holder.ly_ready.setVisibility(View.VISIBLE);

				holder.shop_price2.setTextColor(getAvtivity().getResources().getColor(R.color.lightblue));
                holder.product_limit_num.setTextColor(getAvtivity().getResources().getColor(R.color.lightblue));
				// Only the upcoming kind fills product_time, with the start time; the other
				// branches leave that view untouched.
				holder.product_time.setText(productInfo.getStart_time());
				break;
			case TYPE_HISTORY:
				holder.ly_now_and_history.setVisibility(View.VISIBLE);
				holder.ly_ready.setVisibility(View.GONE);

				holder.shop_price2.setTextColor(getAvtivity().getResources().getColor(R.color.lightblue));
				holder.product_limit_num.setTextColor(getAvtivity().getResources().getColor(R.color.lightblue));

				// The ended state gets the selected background, gray text and the label 秒杀结束, and
				// no listener is attached here.
				holder.product_commit.setBackgroundResource(R.drawable.cct_main_product_btn_selected);
				holder.product_commit.setText("秒杀结束");
				holder.product_commit.setTextColor(getAvtivity().getResources().getColor(R.color.gray));
				break;
		}

		return convertView;
	}

	/**
	 * Binds to the Looper of the constructing thread, so the result sent from the worker thread is
	 * handled where the dialog and toast calls run.
	 */
	private Handler handler_cart = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			// obj is a ProductUpdateResponse on ADD_TOCART_OK; for any other code it is the
			// MyException put in by addToCart.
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
		TextView shop_price1;
		TextView shop_price2;
		RemoteImageView product_pic;
		Button product_commit;

		TextView product_time;
		TextView product_limit_num;
		LinearLayout ly_now_and_history;
		LinearLayout ly_ready;

	}

	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				@Override
				public void run() {
					Message msg = handler_cart.obtainMessage();
					// Only MyException is caught, and it becomes a FAILED message carrying the
					// exception.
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
			// The preceding click set progress, so it is non-null when the user is logged out.
			progress.dismiss();
			AppUIHelper.ToastMessageMiddle(mContext,"请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
}
