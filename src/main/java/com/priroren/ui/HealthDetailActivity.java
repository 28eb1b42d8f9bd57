/*
 * Shows one health article, given by the article_id extra, as web content with a list of related
 * goods, and lets a signed-in user add a good to the cart. The article is fetched and parsed on a
 * background thread. The result goes to a handler on the main thread, which fills the goods list
 * and loads the article's content into the WebView. Adding to the cart also runs on a background
 * thread and reports success or the error through the same handler. Both actions store their
 * loading dialog in the shared progress field, and each handled message dismisses whichever dialog
 * is there.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.HealthDetailListAdapter;
import com.priroren.bean.HealthDetailGoods;
import com.priroren.bean.HealthDetailResponse;
import com.priroren.bean.ResponseBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;

public class HealthDetailActivity extends BaseActivity {
	/**
	 * Message codes shared by the article load and the add-to-cart request; the handler turns each
	 * into a screen update or a toast.
	 */
	private static final int ACTION_APP_GET_HEALTH_INFO_SUCCESS = 1,
			ACTION_APP_GET_HEALTH_INFO_FAILED = 2,
			ACTION_ADD_TOCART_SUCCESS = 3, ACTION_ADD_TOCART_FAILED = 4;

	private WebView webview;
	private ListView listview;
	private HealthDetailListAdapter healthDetailListAdapter;
	/**
	 * Passed to the adapter by reference in onCreate, so the handler's addAll plus
	 * notifyDataSetChanged updates the rows.
	 */
	private ArrayList<HealthDetailGoods> dataList = new ArrayList<HealthDetailGoods>();
	private ProgressDialog progress; // 等待提示框

	/**
	 * Bound to the main thread's Looper because it is created with the activity, so it can update
	 * the views. It dismisses the current dialog before handling any code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 隐藏遮罩层
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}

			switch (msg.what) {
			case ACTION_APP_GET_HEALTH_INFO_SUCCESS:
				HealthDetailResponse healthDetailResponse = (HealthDetailResponse) msg.obj;
				if (null != healthDetailResponse.getGoods_list()
						&& healthDetailResponse.getGoods_list().size() > 0) {
					dataList.addAll(healthDetailResponse.getGoods_list());
					healthDetailListAdapter.notifyDataSetChanged();
				}
				if (StringUtils.isNotBlank(healthDetailResponse.getContent())) {
					// The content string is handed to loadUrl, so it is treated as an address to
					// load, not as inline HTML.
					webview.loadUrl(healthDetailResponse.getContent());
				}
				break;

			case ACTION_APP_GET_HEALTH_INFO_FAILED:
				((MyException) msg.obj).makeToast(HealthDetailActivity.this);
				break;

			case ACTION_ADD_TOCART_SUCCESS:
				AppUIHelper
						.ToastMessageMiddle(HealthDetailActivity.this, "已添加至购物车");
				break;

			case ACTION_ADD_TOCART_FAILED:
				((MyException) msg.obj).makeToast(HealthDetailActivity.this);
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_detail);
		// Makes the WebView as tall as the whole screen, placed below the header, whatever the
		// size of its content.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		webview = (WebView) findViewById(R.id.webview);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
		lp.addRule(RelativeLayout.BELOW, R.id.headerLayout);
		webview.setLayoutParams(lp);
		final WebSettings settings = webview.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// The string SDK field is parsed to an int; setDisplayZoomControls only exists from API
		// 11, so on older devices the on-screen zoom buttons stay visible.
		int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		if (currentapiVersion >= 11) {
			settings.setDisplayZoomControls(false);
		}

		listview = (ListView) findViewById(R.id.listview);
		healthDetailListAdapter = new HealthDetailListAdapter(this);
		healthDetailListAdapter.setList(dataList);
		listview.setAdapter(healthDetailListAdapter);

		// If the extra is missing, -1 is sent to the server unchanged.
		int article_id = getIntent().getIntExtra("article_id", -1);
		loadDetailInfo(article_id);
	}

	/**
	 * 加载详情
	 * 
	 * @param article_id
	 */
	private void loadDetailInfo(final int article_id) {
		progress = ProgressDialog.show(HealthDetailActivity.this, "",
				"数据加载中,请稍后...");
		// Not cancelable, so the screen stays blocked until the handler receives a success or
		// failure message.
		progress.setCancelable(false);
		new Thread() {
			public void run() {

				try {
					String jsonData = AppClient
							.app_get_health_info(article_id);
					HealthDetailResponse healthDetailResponse = JsonParser
							.getHealthDetail(jsonData);
					Message msg = new Message();
					msg.what = ACTION_APP_GET_HEALTH_INFO_SUCCESS;
					msg.obj = healthDetailResponse;
					handler.sendMessage(msg);

				} catch (MyException e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = ACTION_APP_GET_HEALTH_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	public void addGoodsToCart(final int goodsId) {
		// Without a logged-in user, no request is made; a toast is shown and the login screen is
		// opened instead.
		if (AppContext.getInstance().getLoginUser() == null) {
			AppUIHelper.ToastMessageMiddle(this, "请先登录！");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		} else {
			// 加载中遮罩层
			progress = ProgressDialog.show(this, "", "处理中,请稍后...");
			progress.setCancelable(false);
			new Thread() {
				public void run() {
					try {
						// The user id and goods id are sent as strings; the quantity argument is
						// the fixed string "1".
						String jsonData = AppClient.getAddToCart(AppContext
								.getInstance().getLoginUser().getUser_id()
								+ "", goodsId + "", "1", 0);
						ResponseBuilder responseBuilder = JsonParser
								.getResponse(jsonData);

						// A parsed reply is a success only when its status is 0. Any other status
						// turns the server's err_msg into a MyException, so the handler shows it
						// with the same toast as a network failure.
						if (responseBuilder.getStatus() == 0) {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_SUCCESS;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_FAILED;
							msg.obj = MyException.retMSG(new Exception(
									responseBuilder.getErr_msg()));
							handler.sendMessage(msg);
						}

					} catch (MyException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ACTION_ADD_TOCART_FAILED;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	public void back(View v) {
		finish();
	}
}
