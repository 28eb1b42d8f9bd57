/*
 * Renders product rows with name, spec, brief, price and delivery time, each with a button that
 * adds one unit of the product to the cart. The click runs the cart request on a background thread
 * and sends the outcome to the Handler supplied by the owner. That Message has what set to
 * ADD_TOCART_OK with the parsed response as obj, or to FAILED with the MyException as obj. A user
 * who is not logged in gets a toast and is sent to LoginActivity instead.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

public class ProductListAdapter extends ArrayListAdapter<ProductList> {

	/**
	 * Owner-supplied receiver of add-to-cart results; it must read msg.obj according to msg.what.
	 */
	private Handler handler;

	public ProductListAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.product_listview_item, null);
			viewholder = new ViewHolder();
			viewholder.productGuiGe = (TextView) convertView
					.findViewById(R.id.productSpecText);
			viewholder.productImage = (RemoteImageView) convertView
					.findViewById(R.id.productLvImageView);
			viewholder.productName = (TextView) convertView
					.findViewById(R.id.productLvProductNameText);
			viewholder.productSummary = (TextView) convertView
					.findViewById(R.id.pList_productSummary);
			viewholder.addToCart = (ImageButton) convertView
					.findViewById(R.id.putIntoCartBtn);
			viewholder.productPriceText = (TextView) convertView
					.findViewById(R.id.plist_productPriceText);
			viewholder.plist_fastTimeTv = (TextView) convertView
					.findViewById(R.id.plist_fastTimeTv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final ProductList pList = mList.get(position);
		// The listener is set on every bind, not only on inflate, so a recycled row's button
		// always targets the product now at this position.
		viewholder.addToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppContext.getInstance().isLogIn()) {
					// The network call runs off the UI thread, and its result comes back only
					// through handler.
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// Requests quantity "1" for the logged-in user, whose id is turned
								// into a string by concatenation with "".
								String res = AppClient.getAddToCart(
										AppContext.getInstance().getLoginUser()
												.getUser_id() + "", pList
												.getGoods_id(), "1", 0);
								msg.what = AppConstants.ADD_TOCART_OK;
								msg.obj = JsonParser
										.getProductUpdateResponse(res);
							} catch (MyException e) {
								// A MyException from either the request or the parse is forwarded
								// as FAILED, with the exception as obj.
								msg.what = AppConstants.FAILED;
								msg.obj = e;
							}
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					AppUIHelper.ToastMessage(mContext, "请先登录");
					Intent intent=new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		viewholder.productGuiGe.setText(pList.getGuige());
		viewholder.productImage.setImageUrl(pList.getGoods_thumb());
		viewholder.productName.setText(pList.getGoods_name());
		viewholder.productSummary.setText(pList.getGoods_brief());
		// The text is the moneyMark string directly followed by the raw price value, with no
		// separator.
		viewholder.productPriceText.setText(mContext
				.getString(R.string.moneyMark) + pList.getPrice());
		viewholder.plist_fastTimeTv.setText("配送时间:  "+pList.getFast_time());
		return convertView;
	}

	static class ViewHolder {
		TextView productName;
		TextView productPriceText;
		TextView productSummary;
		ImageButton addToCart;
		RemoteImageView productImage;
		TextView productGuiGe;
		TextView plist_fastTimeTv;
	}
}
