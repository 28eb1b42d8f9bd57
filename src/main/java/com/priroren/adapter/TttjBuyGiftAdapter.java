/*
 * Shows buy-with-gift products with name, price, thumbnail and the name of the accompanying
 * zengpin item, each with a button that adds one unit of the main product to the cart. A click
 * shows a non-cancelable ProgressDialog, kept in progress, and calls addToCart. For a logged-in
 * user, addToCart posts the request result from a worker thread to handler_cart; otherwise it
 * dismisses that dialog and opens LoginActivity. handler_cart closes the dialog and toasts the
 * response's err_msg on success, or has the MyException toast itself otherwise.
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
import com.priroren.bean.TttjBuyGiftListItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

/**
 * 买送
 */
public class TttjBuyGiftAdapter extends ArrayListAdapter<TttjBuyGiftListItem> {
	public TttjBuyGiftAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_tttj_buygifts, null);
			viewholder = new ViewHolder();
			viewholder.product_name = (TextView) convertView
					.findViewById(R.id.tttj_buygifts_name);
			viewholder.product_name_zp = (TextView) convertView
					.findViewById(R.id.tttj_buygifts_name_zp);
			viewholder.shop_price = (TextView) convertView
					.findViewById(R.id.tttj_buygifts_shop_price);
			viewholder.product_commit = (Button) convertView
					.findViewById(R.id.tttj_buygifts_commit);
			viewholder.product_pic = (RemoteImageView) convertView
					.findViewById(R.id.tttj_buygifts_pic);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final TttjBuyGiftListItem productInfo = mList.get(position);
		viewholder.product_name.setText(productInfo.getGoods_name());
		String url_gif = productInfo.getGoods_thumb().replace("\\", "");
		viewholder.product_pic.setImageUrl(url_gif);
		viewholder.shop_price.setText("价格：" + mContext.getString(R.string.moneyMark) + productInfo.getShop_price());
		// The gift label reads the zengpin's goods name, so getZengpin must return an object for
		// every item in the list.
		viewholder.product_name_zp.setText("赠：" + productInfo.getZengpin().getGoods_name());
		// The listener is reset on every bind, so a recycled row's button adds the product it
		// currently shows.
		viewholder.product_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// progress must be assigned before addToCart, whose logged-out branch dismisses it
				// with no null check.
				progress = ProgressDialog.show(mContext, "", "正在抢购,请稍后...");
				progress.setCancelable(false);
				addToCart(productInfo.getGoods_id(), "1");
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView product_name;
		TextView product_name_zp;
		TextView shop_price;
		Button product_commit;
		RemoteImageView product_pic;
	}
	
	/**
	 * One dialog is shared by all rows; a later click replaces the reference, and handler_cart
	 * dismisses whichever dialog it holds when a result arrives.
	 */
	private ProgressDialog progress;
	/**
	 * Bound to the Looper of the thread that creates the adapter, so results sent from the worker
	 * thread are handled on that thread.
	 */
	private Handler handler_cart = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Any what value other than ADD_TOCART_OK is cast to MyException.
			if (msg.what == AppConstants.ADD_TOCART_OK) {
				AppUIHelper.ToastMessageMiddle(mContext, ((ProductUpdateResponse) msg.obj).getErr_msg());
			} else {
				((MyException) msg.obj).makeToast(mContext);
			}
		};
	};
	private void addToCart(final String good_id, final String good_num) {
		if (AppContext.getInstance().isLogIn()) {
			new Thread() {
				public void run() {
					// obtainMessage returns a Message already targeted at handler_cart, which
					// sendMessage then delivers to it.
					Message msg = handler_cart.obtainMessage();
					try {
						String res = AppClient.getAddToCart(AppContext.getInstance().getLoginUser().getUser_id() + "", 
								good_id, good_num, 0);
						msg.what = AppConstants.ADD_TOCART_OK;
						msg.obj = JsonParser.getProductUpdateResponse(res);
					} catch (MyException e) {
						// A failed request or parse is forwarded with the exception as obj for
						// handler_cart to display.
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
