/*
 * Shows one product's details and lets the user add it to the cart or buy it at once. onCreateView
 * reads the product id from the host activity's intent, binds the views and starts a background
 * thread that fetches and parses the detail. The result, or a MyException, arrives as a Message on
 * the handler, which fills the views and stores the detail in pDetail. Both buttons call
 * addToCart, which needs that detail to be loaded and a user to be logged in, and whose reply
 * comes back through the same handler.
 */
package com.priroren.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ProductDetail;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

public class ProductDetailFragment extends Fragment {
	
	private Button addToCartBtn, buyProductBtn;
	
	private View layout;
	
	private TextView productNameTv, productPriceTv, specificationTv,describeTv,fastTimeTv;
	
	private RemoteImageView productImage;
	
	private ProductDetail pDetail;
	
	private WebView detailWebView;
	
	private String pId;

	/**
	 * Set by the buy button: the cart screen opens when the add request has answered.
	 */
	private boolean buyNow;
	
	/**
	 * Created on the thread that builds the fragment, so messages from the worker threads are
	 * handled on the UI thread, where views may be touched. Each message is dropped once the
	 * fragment has no activity, and any what value other than the two success codes is cast to
	 * MyException and shown as a toast.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			if (getActivity() != null) {
				if (msg.what == AppConstants.DETAIL_OK) {
					// pDetail stays null until this message arrives, and addToCart refuses to send
					// a request before then.
					pDetail = (ProductDetail) msg.obj;
					productNameTv.setText(pDetail.getGoods_name());
					productPriceTv.setText(getActivity().getString(
							R.string.moneyMark)
							+ pDetail.getPrice());
					specificationTv.setText(pDetail.getGuige());
					fastTimeTv.setText(pDetail.getFast_time());
					describeTv.setText(pDetail.getPromote_desc());
					productImage.setImageUrl(pDetail.getGoods_thumb());
					WebSettings settings = detailWebView.getSettings();
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// The page loaded is whatever address the detail's HTML content field carries.
					detailWebView.loadUrl(pDetail.getHtml_content());
				} else if (msg.what == AppConstants.ADD_TOCART_OK) {
					// The cart count view is looked up in the host activity, not in this
					// fragment's layout.
					TextView numTv = (TextView) getActivity().findViewById(
							R.id.productNumTv);
					ProductUpdateResponse rb = (ProductUpdateResponse) msg.obj;
					AppUIHelper.ToastMessageMiddle(getActivity(), rb.getErr_msg());
					numTv.setText(rb.getCart_goods_number());
					// The new count is also saved in the app-wide context, so it outlives this
					// screen.
					AppContext.getInstance().saveCartGoodsNum(rb.getCart_goods_number());
					if (buyNow) {
						buyNow = false;
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), ShopCartActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				} else {
					((MyException) msg.obj).makeToast(getActivity());
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The product id is taken from the host activity's intent extra, not from fragment
		// arguments.
		pId = getActivity().getIntent().getStringExtra(AppConstants.PRODUCT_ID);
		layout = inflater.inflate(R.layout.product_detail_fragment, null);
		initView();
		// The fetch starts after initView so the handler always finds the views already bound.
		getProductDetail();
		return layout;
	}

	private void initView() {
		describeTv = (TextView) layout.findViewById(R.id.describeTv);
		fastTimeTv = (TextView) layout.findViewById(R.id.fastTimeTv);
        productImage = (RemoteImageView) layout.findViewById(R.id.productDetailImageView);
		productNameTv = (TextView) layout.findViewById(R.id.productNameTextView);
		productPriceTv = (TextView) layout.findViewById(R.id.productPriceTextView);
		specificationTv = (TextView) layout.findViewById(R.id.specificationTextView);
		detailWebView = (WebView) layout.findViewById(R.id.pDetailWebView);
		addToCartBtn = (Button) layout.findViewById(R.id.addToCartBtn);
		buyProductBtn = (Button) layout.findViewById(R.id.buyProductBtn);
		addToCartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyNow = false;
				addToCart();
			}
		});
		buyProductBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addToCart only starts a request thread, so the cart screen opens when its
				// response arrives (see the handler).
				buyNow = true;
				addToCart();
			}
		});
	}

	private void addToCart() {
		// Before the detail has loaded there is no goods id to send, so only a toast is shown.
		if (pDetail == null) {
			AppUIHelper.ToastMessage(getActivity(), "数据有误,请稍后重试");
		} else if (AppContext.getInstance().isLogIn()) {
			// The request runs off the UI thread; its parsed reply arrives as ADD_TOCART_OK and
			// its error as FAILED.
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						// The numeric user id is turned into a string by concatenating it with an
						// empty string.
						String result = AppClient.getAddToCart(AppContext
								.getInstance().getLoginUser().getUser_id()
								+ "", pDetail.getGoods_id(), "1", 0);
						msg.what = AppConstants.ADD_TOCART_OK;
						msg.obj = JsonParser.getProductUpdateResponse(result);
					} catch (MyException ex) {
						msg.what = AppConstants.FAILED;
						msg.obj = ex;
					}
					handler.sendMessage(msg);
				};
			}.start();
		} else {
			// A user who is not logged in gets a toast and is sent to the login screen, and no
			// request is made.
			AppUIHelper.ToastMessage(getActivity(), "请先登录");
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}
	}

	private void getProductDetail() {
		
		// Same pattern as addToCart: the worker posts DETAIL_OK with the parsed ProductDetail, or
		// FAILED with the exception.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String result = AppClient.getProductDetail(pId);
					msg.what = AppConstants.DETAIL_OK;
					msg.obj = JsonParser.getProductDetail(result);
				} catch (MyException ex) {
					msg.what = AppConstants.FAILED;
					msg.obj = ex;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

}
