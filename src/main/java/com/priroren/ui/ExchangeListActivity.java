/*
 * Shows the goods that a checked card coupon can be exchanged for, lets the user pick one and adds
 * it to the shopping cart with the card id. initView reads the goodsList and card_id extras,
 * builds searchList in step with dataList and gives both lists to ExchangeListAdapter. The commit
 * button reads the selection from searchList and calls addGoodsToCart. That method posts to the
 * server on a worker thread and reports through handler, which opens ShopCartActivity on success.
 * Footer buttons navigate much as on the exchange screen but also finish this one.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.ExchangeListAdapter;
import com.priroren.bean.AddGoodsCartResponse;
import com.priroren.bean.ExchangeGoods;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExchangeListActivity extends BaseActivity {
	/**
	 * Message.what codes between the worker thread in addGoodsToCart and handler.
	 */
	private static final int ACTION_ADD_TOCART_SUCCESS = 3;
	private static final int ACTION_ADD_TOCART_FAILED = 4;

	private ArrayList<ExchangeGoods> dataList = new ArrayList<ExchangeGoods>();
	/**
	 * Parallel to dataList: one map per goods, with "good_id" and "isSelected" kept as strings,
	 * the latter "true" or "false". It stays empty when the intent carries no goods.
	 */
	private ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
	private ListView goodsList;
	private ExchangeListAdapter exchangeListAdapter;
	private Button btn_exchange_commit;

	private Map<Integer, Integer> lastBtnBG;
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;
	private ProgressDialog progress;
	/**
	 * Set to -1 when the intent has no card_id extra, and sent as-is with the add-to-cart request.
	 */
	private int card_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the normal footer backgrounds. Each footer id must be a key in lastBtnBG, or
		// unboxing a null value throws.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Unchecked cast: the extra must be an ArrayList of ExchangeGoods. A null or empty list
		// leaves both lists empty, and the ListView shows nothing.
		ArrayList<ExchangeGoods> tempList = (ArrayList<ExchangeGoods>) getIntent().getSerializableExtra("goodsList");
		if (tempList != null && tempList.size() > 0) {
			dataList.addAll(tempList);
			// One map per goods, in the same order, all starting unselected; goods id 12 becomes
			// good_id "12" and isSelected "false".
			searchList = new ArrayList<HashMap<String, String>>();
			for (ExchangeGoods exchangeGoods : dataList) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("good_id", "" + exchangeGoods.getGoods_id());
				map.put("isSelected", "false");
				searchList.add(map);
			}
		}
		
		card_id = getIntent().getIntExtra("card_id", -1);

		goodsList = (ListView) findViewById(R.id.goodsList);
		// The adapter gets the searchList object itself, so the commit button sees any change made
		// to these maps.
		exchangeListAdapter = new ExchangeListAdapter(this, goodsList, searchList);
		exchangeListAdapter.setList(dataList);
		goodsList.setAdapter(exchangeListAdapter);

		btn_exchange_commit = (Button) findViewById(R.id.btn_exchange_commit);
		btn_exchange_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String good_id = "";
				// Scans every map and keeps the last one marked "true". With goods 5 and 9 both
				// selected, good_id ends as "9". equals is called on get("isSelected"), so every
				// map needs that key.
				for (HashMap<String, String> map : searchList) {
					if (map.get("isSelected").equals("true")) {
						good_id = map.get("good_id");
					}
				}
				// With nothing selected, good_id stays empty and the click does nothing.
				if (!good_id.equals("")) {
					System.out.println("addGoodsToCart good_id:" + good_id);
					addGoodsToCart(good_id);
				}
			}
		});

		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);

		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);

		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
	}

	public void addGoodsToCart(String goodsId) {
		// Without a logged-in user, no request is made: the login screen opens and this screen
		// stays.
		if (AppContext.getInstance().getLoginUser() == null) {
			AppUIHelper.ToastMessageMiddle(this, "请先登录！");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		} else {
			progress = ProgressDialog.show(this, "", "处理中,请稍后...");
			// Not cancelable, so the dialog blocks the screen until handler dismisses it.
			progress.setCancelable(false);

			new Thread() {
				public void run() {
					try {
						// Sends the user id, the chosen goods id, the fixed AppConstants.GOODS_NUM
						// quantity and card_id.
						String jsonData = AppClient.getAddToCart(String
								.valueOf(AppContext.getInstance().getLoginUser()
										.getUser_id()), goodsId, AppConstants.GOODS_NUM, card_id);

						AddGoodsCartResponse responseBuilder = JsonParser
								.getAddGoodsCartResponse(jsonData);
						// A reply that cannot be parsed becomes a MyException and takes the same
						// failure path as a network error.
						if (responseBuilder == null) {
							throw MyException.data(null);
						}

						if (responseBuilder.getStatus() == AppConstants.RESPONSE_OK) {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_SUCCESS;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_FAILED;
							// A non-OK status wraps the server's err_msg in a MyException, so
							// handler shows every failure the same way, through makeToast.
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
				}
			}.start();
		}
	}

	public void back(View v) {
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so both success and failure close it.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case ACTION_ADD_TOCART_SUCCESS:
				AppUIHelper.ToastMessageMiddle(ExchangeListActivity.this,
						"已添加至购物车");
				Intent intent = new Intent(ExchangeListActivity.this,
						ShopCartActivity.class);
				startActivity(intent);
				// Finished after the cart opens, so going back from the cart skips this list.
				finish();
				break;

			case ACTION_ADD_TOCART_FAILED:
				MyException e = (MyException) msg.obj;
				e.makeToast(ExchangeListActivity.this);
				break;
			}
		}
	};

	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(ExchangeListActivity.this,
							"请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = MySignActivity.class;
				}
				break;
			case R.id.cartPage:
				clazz = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			case R.id.userCenterPage:
				if (AppContext.getInstance().isLogIn()) {
					clazz = UserCenterNewActivity.class;
				} else {
					clazz = LoginActivity.class;
				}
				// Like every branch except messagePage, this sets a pressed background that
				// onResume later resets.
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}

			if (clazz != null) {
				Intent intent = new Intent(ExchangeListActivity.this, clazz);
				startActivity(intent);
				// Unlike the exchange screen's footer, this one also finishes the list screen
				// after navigating.
				finish();
			}

		}
	}
}
