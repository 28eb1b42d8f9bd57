/*
 * Shows flash-sale goods in three tabs (running now, starting soon and past) plus the shared
 * footer bar. The field type selects the tab: initView sets it to TYPE_NOW and loads, and each tab
 * click resets the tab backgrounds, marks one as selected, sets type and calls loadProductData
 * again. The worker thread picks the request and the parser by type and posts the parsed list to
 * handler_product. The handler switches on type once more to cast the list and build a
 * TttjSpikeAdapter for the ListView. The listed footer buttons start another screen and finish
 * this one.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.TttjSpikeAdapter;
import com.priroren.bean.TttjSpikeListHistiry;
import com.priroren.bean.TttjSpikeListNow;
import com.priroren.bean.TttjSpikeListReady;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/*
 * 特, 特, 特价 ------> 秒杀
 */
public class TttjSpikeActivity extends BaseActivity {

	private ListView listview_product;
	private Button btn_history;
	private Button btn_now;
	private Button btn_ready;

	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB,
			goodCategoryIB;

	/**
	 * Maps each footer button id to its normal-state drawable; all five ids are put in initView,
	 * so each lookup in onResume finds an Integer to unbox.
	 */
	private Map<Integer, Integer> lastBtnBG;

	private final static int ACTION_GET_PRODUCT_INFO_SUCCESS = 1;
	private final static int ACTION_GET_PRODUCT_INFO_FAILED = 2;
	
	/**
	 * Tab codes stored in type; the same value is also passed to the TttjSpikeAdapter constructor
	 * when the list is shown.
	 */
	private final static int TYPE_NOW = 0;
	private final static int TYPE_READY = 1;
	private final static int TYPE_HISTORY = 2;
	
	/**
	 * Read by the worker thread to choose the request and the parser, and again by the handler to
	 * choose the cast, so both halves of one load depend on the same value.
	 */
	private int type;
	
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tttj_spike);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clicks swap footer icons to pressed drawables; only when a user is logged in are all
		// five put back to their normal drawables here.
		if (AppContext.getInstance().getLoginUser() != null) {
			firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
			msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
			shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
			userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
			goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		}
	}

	private void initView() {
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

		listview_product = (ListView) findViewById(R.id.tttj_spike_listview_product);
		listview_product.setSelector(new ColorDrawable(android.R.color.transparent));

		// 本页上面3个按钮的状态
		btn_history = (Button) findViewById(R.id.tttj_spike_btn_past);
		btn_now = (Button) findViewById(R.id.tttj_spike_btn_now);
		btn_ready = (Button) findViewById(R.id.tttj_spike_btn_feature);
		// The tab buttons share FooterOnClickListener with the footer; their cases reload the list
		// and leave clazz null, so a tab click never leaves this screen.
		btn_history.setOnClickListener(new FooterOnClickListener());
		btn_now.setOnClickListener(new FooterOnClickListener());
		btn_ready.setOnClickListener(new FooterOnClickListener());

		// The first load shows the running-now tab.
		type = TYPE_NOW;
		loadProductData();
	}

	private void loadProductData() {
		// A new dialog is shown on each load, including each tab switch; the field holds the
		// latest one so the handler can dismiss it.
		progress = ProgressDialog.show(TttjSpikeActivity.this, "", "加载数据,请稍后...");
		progress.setCancelable(false);
		new Thread() {
			public void run() {
				// A new Message has what 0, so a successful reply reaches the handler with what 0
				// and the parsed list in obj.
				Message msg = new Message();
				try {
					String responseString = "";
					// A type outside the three constants leaves the response empty, so nothing is
					// parsed and an empty message is sent, as for a blank response.
					switch (type) {
					case TYPE_NOW:
						// 当前秒杀
						responseString = AppClient.getTTTJList("get_second_goods_list");
						break;
					case TYPE_READY:
						// 即将开始秒杀
						responseString = AppClient.getTTTJList("get_ready_second_goods_list");
						break;
					case TYPE_HISTORY:
						// 历史秒杀
						responseString = AppClient.getTTTJList("get_history_second_goods_list");
						break;
					}
					// Each tab has its own parser and result class; a null parse result sends an
					// empty message with no obj, which the handler drops.
					if (StringUtils.isNotBlank(responseString)) {
						switch (type) {
						case TYPE_NOW:
							TttjSpikeListNow listNow = JsonParser.getTttjSpikeListNow(responseString);
							if (listNow != null) {
								msg.obj = listNow;
								handler_product.sendMessage(msg);
							} else
								handler_product.sendEmptyMessage(0);
							break;
						case TYPE_READY:
							TttjSpikeListReady listReady = JsonParser.getTttjSpikeListReady(responseString);
							if (listReady != null) {
								msg.obj = listReady;
								handler_product.sendMessage(msg);
							} else
								handler_product.sendEmptyMessage(0);
							break;
						case TYPE_HISTORY:
							TttjSpikeListHistiry listHistiry = JsonParser.getTttjSpikeListHistiry(responseString);
							if (listHistiry != null) {
								msg.obj = listHistiry;
								handler_product.sendMessage(msg);
							} else
								handler_product.sendEmptyMessage(0);
							break;
						}
					} else
						handler_product.sendEmptyMessage(0);
				} catch (MyException e) {
					// Only MyException is caught; it travels in obj so the handler can show its
					// toast on the UI thread.
					msg.what = ACTION_GET_PRODUCT_INFO_FAILED;
					msg.obj = e;
					handler_product.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created along with the activity, so replies from the worker thread are handled on the UI
	 * thread, where the list view may be changed.
	 */
	private Handler handler_product = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it goes away on success, failure and empty replies
			// alike.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			TttjSpikeAdapter adapter;
			// Every outcome except FAILED enters this branch, including success, which arrives
			// with what 0.
			if (msg.what != ACTION_GET_PRODUCT_INFO_FAILED) {
				// an empty message means the list could not be parsed
				if (msg.obj == null) {
					return;
				}
				// The cast follows the value type holds now, and it matches the object the worker
				// built only while type is unchanged since that request began.
				switch (type) {
				case TYPE_NOW:
					TttjSpikeListNow listNow = (TttjSpikeListNow) msg.obj;
					// Each case builds a fresh adapter with its tab code and sets it on the list,
					// replacing the adapter from the previous load.
					adapter = new TttjSpikeAdapter(TttjSpikeActivity.this, TYPE_NOW);
					adapter.setList(listNow.getGoods_list());
					adapter.setListView(listview_product);
					listview_product.setAdapter(adapter);
					break;
				case TYPE_READY:
					TttjSpikeListReady listReady = (TttjSpikeListReady) msg.obj;
					adapter = new TttjSpikeAdapter(TttjSpikeActivity.this, TYPE_READY);
					adapter.setList(listReady.getGoods_list());
					adapter.setListView(listview_product);
					listview_product.setAdapter(adapter);
					break;
				case TYPE_HISTORY:
					TttjSpikeListHistiry listHistiry = (TttjSpikeListHistiry) msg.obj;
					adapter = new TttjSpikeAdapter(TttjSpikeActivity.this, TYPE_HISTORY);
					adapter.setList(listHistiry.getGoods_list());
					adapter.setListView(listview_product);
					listview_product.setAdapter(adapter);
					break;
				}
			} else {
				((MyException) msg.obj).makeToast(TttjSpikeActivity.this);
			}
		}
	};

	/**
	 * Sets all three tabs to their normal drawables; a tab click calls this first and then marks
	 * its own tab, so only that tab shows as selected.
	 */
	private void btnReset() {
		btn_history.setBackgroundResource(R.drawable.cct_main_btn_past_normal);
		btn_now.setBackgroundResource(R.drawable.cct_main_btn_now_normal);
		btn_ready.setBackgroundResource(R.drawable.cct_main_btn_feature_normal);
	}

	/**
	 * Closes the screen; it takes the clicked View, the signature a click callback needs.
	 */
	public void tttjBack(View v) {
		this.finish();
	}

	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// clazz stays null for the tab cases and for unlisted ids, so only the footer cases
			// lead to another screen.
			Class<?> clazz = null;
			int id = v.getId();
			switch (id) {
			// Each tab case sets type before calling loadProductData, so the worker thread sends
			// the request that matches the tab just chosen.
			case R.id.tttj_spike_btn_now:
				btnReset();
				btn_now.setBackgroundResource(R.drawable.cct_main_btn_now_selected);
				type = TYPE_NOW;
				loadProductData();
				break;
			case R.id.tttj_spike_btn_feature:
				btnReset();
				btn_ready.setBackgroundResource(R.drawable.cct_main_btn_feature_selected);
				type = TYPE_READY;
				loadProductData();
				break;
			case R.id.tttj_spike_btn_past:
				btnReset();
				btn_history.setBackgroundResource(R.drawable.cct_main_btn_past_selected);
				type = TYPE_HISTORY;
				loadProductData();
				break;
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				// The message entry tests getLoginUser while the user-center entry tests isLogIn;
				// in both, a logged-out user is sent to LoginActivity.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(TttjSpikeActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else
					clazz = MySignActivity.class;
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
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			default:
				break;
			}

			// The target screen starts and this one finishes, so pressing back does not return
			// here.
			if (clazz != null) {
				Intent intent = new Intent(TttjSpikeActivity.this, clazz);
				TttjSpikeActivity.this.startActivity(intent);
				TttjSpikeActivity.this.finish();
			}
		}
	}
}
