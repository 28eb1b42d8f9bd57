/*
 * Loads the goods list requested with "get_maizeng_goods_list", parses it with
 * JsonParser.getTttjBuyGiftList and shows it through TttjBuyGiftAdapter, beneath a five-button
 * footer menu. The call chain is onCreate, then initView, then loadProductData, which opens a
 * non-cancelable progress dialog and starts a worker thread. That thread reports to
 * handler_product with one Message: a parsed list, an empty message, or a MyException marked
 * ACTION_GET_PRODUCT_INFO_FAILED. The handler closes the dialog and then either builds the adapter
 * or shows the error toast. Footer clicks open another activity and finish this one.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.TttjBuyGiftAdapter;
import com.priroren.bean.TttjBuyGiftList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 买赠商品
 * 
 */
public class TttjBuyGiftActivity extends BaseActivity {

	private final static int ACTION_GET_PRODUCT_INFO_SUCCESS = 1;
	private final static int ACTION_GET_PRODUCT_INFO_FAILED = 2;

	/**
	 * Holds the unpressed drawable for each footer button, keyed by view id; onResume uses it to
	 * undo the pressed look set in onClick.
	 */
	private Map<Integer, Integer> lastBtnBG; // 底部按钮未点击前背景

	private ImageButton firstPageIB;

	private ImageButton msgIB;

	private ImageButton shopCartIB;

	private ImageButton userCenterIB;

	private ImageButton goodCategoryIB;

	private ProgressDialog progress;

	private TttjBuyGiftList tttjBuyGiftList; // 天天特价买赠商品列表

	private ListView listview_product;

	/*
	 * 接收loadProductData()方法的消息，向界面添加商品信息
	 */
	private Handler handler_product = new Handler() {
		public void handleMessage(Message msg) {

			// Closed first for every outcome, since setCancelable(false) leaves this handler as
			// the only thing that removes the dialog.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Only the catch path sets what to the failure code; a parsed list and an empty result
			// both arrive with what 0.
			if (msg.what != ACTION_GET_PRODUCT_INFO_FAILED) {
				if (msg.obj == null) { // 未解析到商品列表
					return;
				}
				tttjBuyGiftList = (TttjBuyGiftList) msg.obj;

				TttjBuyGiftAdapter adapter = new TttjBuyGiftAdapter(
						TttjBuyGiftActivity.this);
				adapter.setList(tttjBuyGiftList.getMaizeng_goods_list());
				adapter.setListView(listview_product);
				listview_product.setAdapter(adapter);
			} else {
				((MyException) msg.obj).makeToast(TttjBuyGiftActivity.this);
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tttj_buygifts);
		initView();
	}

	protected void onResume() {
		super.onResume();
		// 重新登录后，底部按钮要还原
		if (AppContext.getInstance().getLoginUser() != null) {
			// Runs only while a user is logged in. Each button's id is looked up in lastBtnBG; for
			// example, R.id.cartPage gives R.drawable.shop_cart_btn, which replaces a pressed
			// drawable such as shop_cart_btn_pressed.
			firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB
					.getId()));
			msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
			shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
			userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB
					.getId()));
			goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB
					.getId()));
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// 商品列表
		listview_product = (ListView) findViewById(R.id.tttj_buygifts_listview_product);
		listview_product.setSelector(new ColorDrawable(
				android.R.color.transparent));

		// 添加底部按钮背景
		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);

		// 底部菜单
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);

		// Five separate but identical listener instances are created; the switch in onClick
		// dispatches on v.getId().
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());

		// Called last, after listview_product is assigned, because the handler attaches the
		// adapter to that view.
		loadProductData();
	}

	/**
	 * 加载买赠商品
	 */
	private void loadProductData() {
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(false);
		new Thread() {
			@Override
			public void run() {
				// A fresh Message has what 0, which the handler treats as a non-failure.
				Message msg = new Message();
				try {
					String responseString = AppClient
							.getTTTJList("get_maizeng_goods_list");
					// A blank response, like an unparsable one, is sent as an empty message.
					if (StringUtils.isNotBlank(responseString)) {
						TttjBuyGiftList productList = JsonParser
								.getTttjBuyGiftList(responseString);
						if (productList != null) {
							msg.obj = productList;
							handler_product.sendMessage(msg);
						} else {
							handler_product.sendEmptyMessage(0);
						}
					} else {
						handler_product.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					// The exception travels in obj so the handler can call its makeToast on the UI
					// thread.
					msg.what = ACTION_GET_PRODUCT_INFO_FAILED;
					msg.obj = e;

					handler_product.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 返回
	 */
	public void tttjBack(View v) {
		// Public and taking a View, which is the signature a layout onClick attribute requires; it
		// only closes this activity.
		finish();
	}

	/**
	 * 底部菜单点击事件
	 */
	private class FooterOnClickListener implements View.OnClickListener {

		@SuppressWarnings("rawtypes")
		public void onClick(View v) {
			int id = v.getId();
			Class cName = null;
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				cName = MainActivity.class;
				break;

			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) { // 未登录
					AppUIHelper.ToastMessageMiddle(TttjBuyGiftActivity.this,
							"请先登录！");
					cName = LoginActivity.class;
				} else {
					cName = MySignActivity.class;
				}
				break;

			case R.id.cartPage:
				cName = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;

			case R.id.userCenterPage:
				// Logged-in users go to UserCenterNewActivity and others to LoginActivity, and the
				// pressed background is set in both cases.
				if (AppContext.getInstance().isLogIn())
					cName = UserCenterNewActivity.class;
				else
					cName = LoginActivity.class;
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;

			case R.id.goodCategory:
				cName = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;

			default:
				break;

			}
			// A view id outside the five cases leaves cName null, so nothing is started and the
			// page stays open.
			if (cName != null) {
				Intent intent = new Intent(TttjBuyGiftActivity.this, cName);
				startActivity(intent);
				finish();
			}
		}
	}
}
