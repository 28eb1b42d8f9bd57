/*
 * Shows rows that pair a main good with a second good (the getHuangou item), each with name, spec,
 * picture and price, and lets the user add the main good to the cart. A click opens a
 * non-cancelable progress dialog, kept in the shared progress field, and calls addToCart. If a
 * user is logged in, addToCart starts a background thread that calls AppClient and posts the
 * outcome to handler_cart; otherwise it closes the dialog and opens LoginActivity. handler_cart
 * closes the current dialog and toasts either the server message or the exception.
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
import com.priroren.bean.TttjRedemptionListItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

/**
 * @explain:-天天特价
 */
public class TttjRedemptionAdapter extends ArrayListAdapter<TttjRedemptionListItem> {
	/**
	 * Holds the dialog of the most recent click: each click replaces it, and it is closed either
	 * by handler_cart or by the logged-out branch of addToCart.
	 */
	private ProgressDialog progress;

	public TttjRedemptionAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// ViewHolder stored as the tag, so every field below is set again on each bind.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_tttj_redemption, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView
					.findViewById(R.id.tttj_redemption_name);
			holder.product_guide = (TextView) convertView
					.findViewById(R.id.tttj_redemption_guide);
			holder.shop_price = (TextView) convertView
					.findViewById(R.id.tttj_redemption_shop_price);
			holder.product_name_hg = (TextView) convertView
					.findViewById(R.id.tttj_redemption_name_hg);
			holder.product_guide_hg = (TextView) convertView
					.findViewById(R.id.tttj_redemption_guide_hg);
			holder.product_commit = (Button) convertView
					.findViewById(R.id.tttj_redemption_commit);
			holder.product_pic = (RemoteImageView) convertView
					.findViewById(R.id.tttj_redemption_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TttjRedemptionListItem productInfo = mList.get(position);
		holder.product_name.setText(productInfo.getGoods().getGoods_name());
		holder.product_guide.setText(productInfo.getGoods().getGuige());
		holder.product_name_hg.setText(productInfo.getHuangou().getGoods_name());
		holder.product_guide_hg.setText(productInfo.getHuangou().getGuige());
		String url = productInfo.getGoods().getGoods_thumb().replace("\\", "");
		holder.product_pic.setImageUrl(url);
		holder.shop_price.setText("价格："+mContext.getString(R.string.moneyMark) + productInfo.getGoods().getShop_price());
		holder.product_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progress = ProgressDialog.show(mContext, "", "正在抢购,请稍后...");
				progress.setCancelable(false);
				// The quantity is always "1", and only the main good's id is sent; the second
				// good's id is never passed.
				addToCart(productInfo.getGoods().getGoods_id(),"1");
			}
		});
		return convertView;
	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that creates the
	 * adapter. Messages posted from the worker thread are handled there, where the dialog and
	 * toast calls are made.
	 */
	private Handler handler_cart = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			// obj is a ProductUpdateResponse when the code is ADD_TOCART_OK and a MyException for
			// any other code, matching what addToCart stores.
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
		TextView shop_price;
		TextView product_name_hg;
		TextView product_guide_hg;
		RemoteImageView product_pic;
		Button product_commit;

	}

	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				@Override
				public void run() {
					Message msg = handler_cart.obtainMessage();
					// Only MyException is caught; in that case the message carries FAILED and the
					// exception itself.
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
			// The click that led here has just set progress, so the field is non-null on this
			// path.
			progress.dismiss();
			AppUIHelper.ToastMessageMiddle(mContext,"请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
}
