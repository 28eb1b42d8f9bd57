/*
 * Shows the market category screen: a footer of five tab buttons, a search bar and a paged grid of
 * category items. The activity builds its views, then loadIconData fetches and parses the item
 * list on a worker thread and posts the result to handler. On the UI thread, handler dismisses the
 * wait dialog and, on success, makePageView cuts the list into pages of PER_ITEM items. Each page
 * is one grid built by makeGridViewInPageView. Footer clicks share lastBtnBG and lastFooterBtnId
 * so that only one button looks pressed, then open the chosen screen.
 */
package com.priroren.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.MarkekCenterGridviewAdapter;
import com.priroren.adapter.ViewPagerAdapter;
import com.priroren.bean.MarketCenterMainItem;
import com.priroren.bean.MarketCenterMainItemList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketCenterActivity extends BaseActivity {

	private ViewPager myPagers;
	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB,
			goodCategoryIB;
	/**
	 * Maps each footer button id to its unpressed background; every footer id needs an entry,
	 * because a missing key gives null and unboxing it for setBackgroundResource throws.
	 */
	private Map<Integer, Integer> lastBtnBG;
	/**
	 * Id of the footer button currently shown pressed, so the next click knows which one to
	 * restore.
	 */
	private int lastFooterBtnId;
	private MarketCenterMainItemList dataList;
	private ProgressDialog progress;
	/**
	 * Number of category items placed on one ViewPager page.
	 */
	private final int PER_ITEM = 16;
	private RelativeLayout layout_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_center);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return to this screen all footer buttons are reset to their normal look and
		// only the category button is shown pressed; recording its id lets the next footer click
		// restore it.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(R.drawable.ategories_column_pressed);
		lastFooterBtnId = goodCategoryIB.getId();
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

		myPagers = (ViewPager) findViewById(R.id.marker_center_viewpager);

		layout_search = (RelativeLayout) findViewById(R.id.market_center_layout_search);
		layout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarketCenterActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

		// Runs after myPagers is assigned, because the handler later builds the pages into it.
		loadIconData();

	}

	private void loadIconData() {
		// The dialog cannot be cancelled, so the user waits until handler receives code 0, 1 or 2
		// and dismisses it.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(false);

		// Fetching and parsing run off the UI thread; results come back only through handler,
		// which is created along with the activity and so handles its messages on the main thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					String result = AppClient.getMarketCenterDatas();
					Log.d(LOG_TAG, result);
					if (StringUtils.isNotBlank(result)) {

						MarketCenterMainItemList itemList = JsonParser
								.getMarketItemList(result);

						if (itemList != null) {
							msg.what = 1;
							msg.obj = itemList;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					msg.what = 2;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/** 发送刷新列表消息 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Code 1 carries the item list and code 2 an exception; code 0 (no data) only ends the
			// wait.
			if (msg.what == 1) {
				dataList = (MarketCenterMainItemList) msg.obj;
				makePageView(myPagers, MarketCenterActivity.this);
			} else if (msg.what == 2) {
				((MyException) msg.obj).makeToast(MarketCenterActivity.this);
			}
		};
	};

	private void makePageView(ViewPager myPager, Activity context) {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		List<ViewGroup> layouts = new ArrayList<ViewGroup>();

		ArrayList<MarketCenterMainItem> mylist = new ArrayList<MarketCenterMainItem>();

		// A list longer than PER_ITEM is cut into pages of 16. For 40 items a page closes at the
		// 16th and the 32nd item, and the 8 left over form a third page. Exactly 32 items give two
		// pages and nothing left over. A list of 16 or fewer, even an empty one, gives a single
		// page.
		if (dataList.getCagegory_list().size() > PER_ITEM) {
			for (int i = 0; i < dataList.getCagegory_list().size(); i++) {
				mylist.add(dataList.getCagegory_list().get(i));
				if (mylist.size() % PER_ITEM == 0) {
					// Each page gets its own copy, because mylist is cleared right after and
					// reused for the next page.
					ArrayList<MarketCenterMainItem> list = new ArrayList<MarketCenterMainItem>();
					list.addAll(mylist);
					makeGridViewInPageView(layouts, mInflater, list);
					mylist.clear();
				}
			}
			if (!mylist.isEmpty()) {
				ArrayList<MarketCenterMainItem> list = new ArrayList<MarketCenterMainItem>();
				list.addAll(mylist);
				makeGridViewInPageView(layouts, mInflater, list);
				mylist.clear();
			}
		} else {
			mylist.addAll(dataList.getCagegory_list());
			makeGridViewInPageView(layouts, mInflater, mylist);
		}
		// Pages reach the adapter in the order they were added, so page order follows the category
		// list order.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(layouts);
		myPager.setAdapter(pagerAdapter);
	}

	private void makeGridViewInPageView(List<ViewGroup> layouts,
			LayoutInflater mInflater, ArrayList<MarketCenterMainItem> mylist) {
		// Inflates one page, hands the items to a fresh grid adapter and appends the page's
		// RelativeLayout root, found by id, to layouts.
		View layout = mInflater.inflate(R.layout.view_pager_gridview, null);
		RelativeLayout relativeLayout = (RelativeLayout) layout
				.findViewById(R.id.view_pager_gridview);
		GridView gridView = (GridView) layout
				.findViewById(R.id.view_pager_gridview_gv);
		// A transparent selector hides the grid's default highlight on touched items.
		gridView.setSelector(getResources().getDrawable(
				android.R.color.transparent));

		MarkekCenterGridviewAdapter adapter = new MarkekCenterGridviewAdapter(
				this);
		adapter.setList(mylist);
		gridView.setAdapter(adapter);
		layouts.add(relativeLayout);
	}

	/**
	 * Takes a View so it matches the signature of a click handler; it only finishes this activity.
	 */
	public void markerBack(View v) {
		finish();
	}

	private class FooterOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;

			// The previous button is restored before the new id is stored, so only the latest
			// clicked button keeps a pressed background.
			View lastBtn = findViewById(lastFooterBtnId);
			if (lastBtn != null) {
				lastBtn.setBackgroundResource(lastBtnBG.get(lastFooterBtnId));
			}
			lastFooterBtnId = id;

			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				// This case sets no pressed background. Without a logged-in user it shows a toast
				// and opens LoginActivity; otherwise it opens MySignActivity.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper
							.ToastMessageMiddle(MarketCenterActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					// 去签到页面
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
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				// Tapping the category button starts another instance of this same activity.
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}
			// clazz stays null only for an id that none of the cases match.
			if (clazz != null) {
				Intent intent = new Intent(MarketCenterActivity.this, clazz);
				startActivity(intent);
			}
		}
	}
}
