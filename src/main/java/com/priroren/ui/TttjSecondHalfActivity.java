/*
 * Shows the list of half-price specials and hosts the shared footer bar that jumps to other
 * screens. onCreate builds the view, and initView ends by calling loadProductData. That method
 * runs a worker thread that fetches the list with AppClient, parses it with JsonParser and posts
 * the result to handler_product. The handler runs on the UI thread, dismisses the progress dialog
 * and fills the ListView through a TttjSecondHalfAdapter. Each listed footer button starts its
 * screen and finishes this one, and onResume restores the footer icons from lastBtnBG when a user
 * is logged in.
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
import com.priroren.adapter.TttjSecondHalfAdapter;
import com.priroren.bean.TttjTejiaList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/*
 * 特, 特, 特价 ------> 第二半
 */
public class TttjSecondHalfActivity extends BaseActivity {

	private ListView listview_product;

	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB,
			goodCategoryIB;

	/**
	 * Maps each footer button id to its normal-state drawable; initView puts all five ids, so each
	 * lookup in onResume finds an Integer to unbox.
	 */
	private Map<Integer, Integer> lastBtnBG;

	private final static int ACTION_GET_PRODUCT_INFO_SUCCESS = 1;
	private final static int ACTION_GET_PRODUCT_INFO_FAILED = 2;

	private ProgressDialog progress;

	private TttjTejiaList tttjSecondHalfList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tttj_secondhalf);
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
		listview_product = (ListView) findViewById(R.id.tttj_secondhalf_listview_product);
		listview_product.setSelector(new ColorDrawable(android.R.color.transparent));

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

		// Loading starts last, after listview_product is found, because the handler writes into
		// that list view when the reply arrives.
		loadProductData();
	}

	private void loadProductData() {
		progress = ProgressDialog.show(TttjSecondHalfActivity.this, "", "加载数据,请稍后...");
		// The user cannot dismiss the dialog; only handler_product closes it, whichever kind of
		// reply arrives.
		progress.setCancelable(false);
		new Thread() {
			public void run() {
				// A new Message has what 0, so a successful reply reaches the handler with what 0
				// and the parsed list in obj.
				Message msg = new Message();
				try {
					String responseString = "";
					// 当前特价商品列表
					responseString = AppClient.getTTTJList("get_half_tejia_goods_list");

					// A blank response and a null parse result both end as an empty message with
					// what 0 and no obj, which the handler drops without touching the list.
					if (StringUtils.isNotBlank(responseString)) {
						TttjTejiaList productList = JsonParser.getTTTJSecondHalfList(responseString);
						if (productList != null) {
							msg.obj = productList;
							handler_product.sendMessage(msg);
						} else
							handler_product.sendEmptyMessage(0);
					} else
						handler_product.sendEmptyMessage(0);
				} catch (MyException e) {
					// Only MyException is caught here; it travels in obj so the handler can show
					// its toast on the UI thread.
					msg.what = ACTION_GET_PRODUCT_INFO_FAILED;
					msg.obj = e;
					handler_product.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created along with the activity, so its messages are handled on the UI thread, where the
	 * views may be changed.
	 */
	private Handler handler_product = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Every outcome except FAILED enters this branch, including success, which arrives
			// with what 0.
			if (msg.what != ACTION_GET_PRODUCT_INFO_FAILED) {
				// an empty message means the list could not be parsed
				if (msg.obj == null) {
					return;
				}
				// The parsed result is kept in tttjSecondHalfList, and its goods list becomes the
				// data of a new adapter bound to listview_product.
				tttjSecondHalfList = (TttjTejiaList) msg.obj;
				TttjSecondHalfAdapter adapter = new TttjSecondHalfAdapter(TttjSecondHalfActivity.this);
				adapter.setList(tttjSecondHalfList.getTejia_goods_list());
				adapter.setListView(listview_product);
				listview_product.setAdapter(adapter);
			} else {
				((MyException) msg.obj).makeToast(TttjSecondHalfActivity.this);
			}
		}
	};

	/**
	 * Closes the screen; it takes the clicked View, the signature a click callback needs.
	 */
	public void tttjBack(View v) {
		this.finish();
	}

	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// clazz stays null for any id not listed below, so such a click opens nothing and this
			// screen stays.
			Class<?> clazz = null;
			int id = v.getId();
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				// The message entry tests getLoginUser while the user-center entry tests isLogIn;
				// in both, a logged-out user is sent to LoginActivity.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(TttjSecondHalfActivity.this, "请先登录！");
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
				Intent intent = new Intent(TttjSecondHalfActivity.this, clazz);
				TttjSecondHalfActivity.this.startActivity(intent);
				TttjSecondHalfActivity.this.finish();
			}
		}
	}
}
