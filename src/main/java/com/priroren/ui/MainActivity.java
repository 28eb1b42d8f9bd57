/*
 * Home screen: a view pager whose page 0 shows a banner carousel, promotion and prefecture ad
 * slots, shortcut tiles, a search box and five horizontal product rows, followed by one page per
 * product category with a paged, sortable product list. Each resume starts a background fetch of
 * the home data that posts to firstPageHandler. The first successful result builds everything
 * through firstPageReady; later results only refresh the row adapters. firstPageReady starts one
 * GetCateDataAsyncTask per category for page 1. Scrolling to the end of a category list loads its
 * next page, and sort taps reload page 1 through requestSort and handler. Category state lives in
 * parallel lists indexed by category, and category i is shown on pager page i + 1.
 */
package com.priroren.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.HorizontalListAdapter;
import com.priroren.adapter.MaiZNHuanGouOtherHorizontalListAdapter;
import com.priroren.adapter.ProductListAdapter;
import com.priroren.adapter.TeJiaHorizontalListAdapter;
import com.priroren.adapter.ViewPagerAdapter;
import com.priroren.bean.AppIndexAd;
import com.priroren.bean.AppIndexAdPrefecture;
import com.priroren.bean.AppIndexAdPromote;
import com.priroren.bean.FirstPageBuilder;
import com.priroren.bean.Goods;
import com.priroren.bean.HuanGouOtherGoods;
import com.priroren.bean.ProductList;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.SecondGoods;
import com.priroren.bean.TeJiaGoods;
import com.priroren.bean.Update;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.net.UpdateManager;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.CustomViewPager;
import com.priroren.widget.HorizontalListView;
import com.priroren.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	/**
	 * Message codes for the home-data fetch. FIRST_PAGE_OK asks for a full build,
	 * ONSTART_FIRST_PAGE asks only for a refresh of the rows, and REQUEST_SORT carries a re-sorted
	 * first page of one category to handler.
	 */
	private static final int FIRST_PAGE_OK = 100;
	private static final int ONSTART_FIRST_PAGE = 200;
	private static final int REQUEST_SORT = 3;

	/**
	 * These exact instances are stored in sortArray. SortBtnOnClickListener compares stored
	 * entries to them with != (identity), and GetCateDataAsyncTask reads the "sale"/"comment"
	 * prefix as the sort field and the "DESC"/"ASC" suffix as the order.
	 */
	private static final String SALE_DESC = "saleDESC";
	private static final String SALE_ASC = "saleASC";
	private static final String COMMENT_DESC = "commentDESC";
	private static final String COMMENT_ASC = "commentASC";

	private RelativeLayout scanLayout;
	private CustomViewPager viewPager;
	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB,
			goodCategoryIB;

	private ViewPagerAdapter pagerAdapter;
	private LinearLayout adPromoteView, adPrefectureView;
	private RelativeLayout firstLayout;
	private TextView cartNumTextView;
	/**
	 * Found inside firstLayout by initAdPromoteView and initAdPrefectureView, one slot per ad
	 * position.
	 */
	private RemoteImageView adPromoteView_1, adPromoteView_2,
			adPrefectureView_1, adPrefectureView_2, adPrefectureView_3;

	/**
	 * Created by setHLV during the full build and reused by refreshFirstPage, which does nothing
	 * while any of the five is still null.
	 */
	private HorizontalListAdapter secAdapter;
	private MaiZNHuanGouOtherHorizontalListAdapter mAdapter, hAdapter;
	private TeJiaHorizontalListAdapter teJiaAdapter;
	/**
	 * View pager pages. Index 0 is firstLayout. Category pages are added as their first page of
	 * products arrives (or fails), and handlers read category i from index i + 1.
	 */
	private List<ViewGroup> layouts;
	private HorizontalListView secKillHLV, saleLv, buy_presentLv, exchangeBuyLv,
			halfForSecLv;
	/**
	 * Sort choice per category, indexed by category (pager page minus one). An empty string means
	 * the category has never been sorted.
	 */
	private List<String> sortArray;
	private LinearLayout exchangeBuyLvLL;
	/**
	 * Number of categories in builder, set in firstPageReady; page-1 tasks are started for indexes
	 * 0 to pageNum - 1.
	 */
	private int pageNum;

	/**
	 * Highest page number loaded so far for each category. It starts at 1, a next-page load
	 * advances it, and a sort result resets it to 1.
	 */
	private List<Integer> pagerList;
	/**
	 * Whether a category may load more pages. It becomes false after an empty page and true again
	 * after a sort result.
	 */
	private List<Boolean> isNeedReqs;

	private EditText searchEditText;
	private ImageView search_ok, search_cancel;

	private LinearLayout marketLL, cookbookLL, regimenLL, postBillLL,
			lotteryLL, chargeLL, exchangeLL, safeOriginLL;
	private TeJiaHorizontalListAdapter halfAdapter;
	private Button btn_scan_cancel, btn_scan_cart, btn_scan_change,
			btn_scan_rechange, btn_trace;
	private AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * False while a next-page load is running, so further scroll events do not start a second
	 * load. onPostExecute sets it back to true for pages above 1, and so does a sort result.
	 */
	private boolean isScrollOver = true;
	/**
	 * Id of the footer button last shown as pressed; the next footer tap restores its drawable
	 * from lastBtnBG.
	 */
	private int lastFooterBtnId;
	/**
	 * Selected pager position. 0 is the home page and category i is at i + 1, so the scroll and
	 * sort code subtract one to index the category lists.
	 */
	private int currentPage = 0;
	/**
	 * Sort button tapped most recently, on any page. Its tag holds the pager position it was
	 * tapped on.
	 */
	private View lastSortBtn;
	/**
	 * Full home data, set only by a FIRST_PAGE_OK result and null until one arrives. Its category
	 * list drives every product-list request.
	 */
	private FirstPageBuilder builder;
	/**
	 * Field and direction of the latest sort tap, read by requestSort's worker thread when it
	 * runs.
	 */
	private String sort = "", order = "";

	/**
	 * Maps each footer button id to its unpressed drawable, for restoring the previously pressed
	 * button.
	 */
	private Map<Integer, Integer> lastBtnBG;
	/**
	 * Replaced on every tap of the scan area. The buttons in its view dismiss it through
	 * ForumOnClickListener.
	 */
	private Dialog scanDialog;
	private SharedPreferences sharedPreferences;

	private UpdateManager upManager;
	/**
	 * True until the first onResume, and again after a load fails before the page was built. The
	 * first load builds the whole page and later loads only refresh the product rows.
	 */
	private boolean isFirst = true;

	@SuppressLint("UseSparseArrays")
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		upManager=UpdateManager.getUpdateManager();
		// initView must run first because it assigns sharedPreferences, which requestVersionUpdate
		// reads.
		initView();
		requestVersionUpdate();
	}

	private void requestVersionUpdate() {
		// The check runs unless the "SettingVersionCheck" preference has been stored as false. The
		// callback fetches the version data from AppClient and parses it with JsonParser.
		if (sharedPreferences.getBoolean("SettingVersionCheck", true)) {
			upManager.checkAppUpdate(this, false,
					new UpdateManager.CheckVersionInterface() {

						@Override
						public Update checkVersion() throws MyException {
							String result = AppClient.checkVersion();
							return JsonParser.getUpdate(result);
						}

					});
		}
	}

	private void initView() {
		// Preference file name used as it stands; the version-check setting above is read from it.
		sharedPreferences = getSharedPreferences("AppDdta", Context.MODE_PRIVATE);
		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);
		viewPager = (CustomViewPager) findViewById(R.id.mainViewPager);
		cartNumTextView = (TextView) findViewById(R.id.cartNumTextView);
		// Inflated without a parent. It becomes pager page 0 in firstPageReady, and every
		// home-page view below is looked up inside it.
		firstLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.view_pager_first, null);

		scanLayout = (RelativeLayout) firstLayout.findViewById(R.id.main_scan_ly);
		// Each tap builds a new dialog with a fresh panel from makePageView, sized to full display
		// width and half its height and placed at the bottom; a 1080x1920 display gives 1080x960.
		scanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Display display = getWindowManager().getDefaultDisplay();
				scanDialog = new Dialog(MainActivity.this,
						R.style.FullScreenDialog);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						display.getWidth(), display.getHeight() / 2);
				scanDialog.setContentView(makePageView(MainActivity.this),
						params);
				scanDialog.show();
				Window dialogWindow = scanDialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				dialogWindow.setWindowAnimations(R.style.AnimationPreview);
			}
		});

		secKillHLV = (HorizontalListView) firstLayout
				.findViewById(R.id.secKillLv);
		adPromoteView = (LinearLayout) firstLayout
				.findViewById(R.id.mAdvertisementPromoteView);
		adPrefectureView = (LinearLayout) firstLayout
				.findViewById(R.id.mAdvertisementPrefectureView);
		exchangeBuyLvLL = (LinearLayout) firstLayout
				.findViewById(R.id.exchangeBuyLvLL);
		saleLv = (HorizontalListView) firstLayout.findViewById(R.id.saleLv);
		buy_presentLv = (HorizontalListView) firstLayout
				.findViewById(R.id.buy_presentLv);
		exchangeBuyLv = (HorizontalListView) firstLayout
				.findViewById(R.id.exchangeBuyLv);
		halfForSecLv = (HorizontalListView) firstLayout
				.findViewById(R.id.halfForSecLv);

		mSlidingPlayView = (AbSlidingPlayView) firstLayout
				.findViewById(R.id.mAbSlidingPlayView);

		searchEditText = (EditText) firstLayout.findViewById(R.id.search_edit);
		// Enter opens the search results with the typed text; blank text does nothing. Returning
		// false lets the EditText still handle the key.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP means one press opens the search once, not once for the
				// key-down and again for the key-up.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					EditText ett = (EditText) v;
					if (StringUtils.isNotBlank(ett.getText().toString())) {
						Intent intent = new Intent(MainActivity.this,
								SearchResultActivity.class);
						intent.putExtra("searchContent", ett.getText()
								.toString());
						startActivity(intent);
					}
				}
				return false;
			}
		});

		search_ok = (ImageView) firstLayout.findViewById(R.id.search_ok);
		// The search icon does the same as Enter, reading the current text of the edit box.
		search_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils
						.isNotBlank(searchEditText.getText().toString())) {
					Intent intent = new Intent(MainActivity.this,
							SearchResultActivity.class);
					intent.putExtra("searchContent", searchEditText.getText()
							.toString());
					startActivity(intent);
				}
			}
		});

		search_cancel = (ImageView) firstLayout
				.findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		marketLL = (LinearLayout) firstLayout.findViewById(R.id.marketLayout);
		cookbookLL = (LinearLayout) firstLayout
				.findViewById(R.id.cookbookLayout);
		regimenLL = (LinearLayout) firstLayout.findViewById(R.id.regimenLayout);
		postBillLL = (LinearLayout) firstLayout
				.findViewById(R.id.postBillLayout);
		lotteryLL = (LinearLayout) firstLayout.findViewById(R.id.lotteryLayout);
		chargeLL = (LinearLayout) firstLayout.findViewById(R.id.chargeLayout);
		exchangeLL = (LinearLayout) firstLayout
				.findViewById(R.id.exchangeLayout);
		safeOriginLL = (LinearLayout) firstLayout
				.findViewById(R.id.safeOriginLayout);

		// The footer buttons are in the activity layout itself, not in firstLayout, so they stay
		// visible on every pager page.
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);

		// Every tile gets its own listener instance; the listener chooses the target from the
		// tapped view's id.
		marketLL.setOnClickListener(new ForumOnClickListener());
		cookbookLL.setOnClickListener(new ForumOnClickListener());
		regimenLL.setOnClickListener(new ForumOnClickListener());
		postBillLL.setOnClickListener(new ForumOnClickListener());
		lotteryLL.setOnClickListener(new ForumOnClickListener());
		chargeLL.setOnClickListener(new ForumOnClickListener());
		exchangeLL.setOnClickListener(new ForumOnClickListener());
		safeOriginLL.setOnClickListener(new ForumOnClickListener());
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
	}

	private View makePageView(Context context) {

		// Inflates the scan panel and stores its five buttons in the fields, replacing the
		// previous dialog's buttons. All five go to ForumOnClickListener, whose cases for them
		// dismiss scanDialog.
		View main = LayoutInflater.from(this).inflate(
				R.layout.pop_window_scan, null);

		btn_scan_cancel = (Button) main.findViewById(R.id.btn_scan_cancel);
		btn_scan_cart = (Button) main.findViewById(R.id.btn_scan_cart);
		btn_scan_change = (Button) main.findViewById(R.id.btn_scan_change);
		btn_scan_rechange = (Button) main.findViewById(R.id.btn_scan_rechange);
		btn_trace = (Button) main.findViewById(R.id.btn_scan_trace);
		btn_scan_cancel.setOnClickListener(new ForumOnClickListener());
		btn_scan_cart.setOnClickListener(new ForumOnClickListener());
		btn_scan_change.setOnClickListener(new ForumOnClickListener());
		btn_scan_rechange.setOnClickListener(new ForumOnClickListener());
		btn_trace.setOnClickListener(new ForumOnClickListener());
		return main;
	}
	
	private PopupWindow makePopupWindow(Context cx) {
		// Builds a full-screen, focusable popup over the same scan layout that closes on outside
		// touches. No button listeners are attached here.
		PopupWindow window = new PopupWindow(cx);
		View main = LayoutInflater.from(this).inflate(
				R.layout.pop_window_scan, null);
		window.setContentView(main);
		
		Display display = getWindowManager().getDefaultDisplay();
		window.setWidth(display.getWidth());
		window.setHeight(display.getHeight());

		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		window.setAnimationStyle(R.style.AnimationPreview);
		return window;
	}

	/**
	 * Fills five adapters from builder and binds them to the home rows. The casts require
	 * builder's lists to be ArrayList instances.
	 */
	private void setHLV() {
		secAdapter = new HorizontalListAdapter(this);
		mAdapter = new MaiZNHuanGouOtherHorizontalListAdapter(this);
		hAdapter = new MaiZNHuanGouOtherHorizontalListAdapter(this);
		teJiaAdapter = new TeJiaHorizontalListAdapter(this);
		halfAdapter = new TeJiaHorizontalListAdapter(this);

		mAdapter.setList((ArrayList<Goods>) builder.getMaizeng_goods());
		List<Goods> huanGouOtherGoods = new ArrayList<Goods>();
		// A null exchange list counts as empty. When empty, the row's container is hidden, and
		// refreshFirstPage only ever makes it visible again, never hides it.
		if (builder.getExchangeBuyOtherGoods() != null) {
			for (HuanGouOtherGoods exGoods : builder.getExchangeBuyOtherGoods()) {
				huanGouOtherGoods.add(exGoods.getHuanGouGoods());
			}
		}
		if (huanGouOtherGoods.size() == 0) {
			exchangeBuyLvLL.setVisibility(View.GONE);
		}
		hAdapter.setList((ArrayList<Goods>) huanGouOtherGoods);
		teJiaAdapter
				.setList((ArrayList<TeJiaGoods>) builder.getTejia_goods_list());
		halfAdapter.setList((ArrayList<TeJiaGoods>) builder
				.getTejia_goods_sec_half());
		secAdapter.setList((ArrayList<SecondGoods>) builder.getSecondGoods());

		secKillHLV.setAdapter(secAdapter);
		saleLv.setAdapter(teJiaAdapter);
		halfForSecLv.setAdapter(halfAdapter);
		exchangeBuyLv.setAdapter(hAdapter);
		buy_presentLv.setAdapter(mAdapter);

		// All five rows share the same click handling, which picks the goods id by item type.
		secKillHLV.setOnItemClickListener(new HLVOnItemClickListener());
		saleLv.setOnItemClickListener(new HLVOnItemClickListener());
		halfForSecLv.setOnItemClickListener(new HLVOnItemClickListener());
		exchangeBuyLv.setOnItemClickListener(new HLVOnItemClickListener());
		buy_presentLv.setOnItemClickListener(new HLVOnItemClickListener());
	}

	private void initHeadSlidePlayView() {
		// Stopping and clearing first means a second call replaces the slides rather than adding
		// to them.
		mSlidingPlayView.stopPlay();
		mSlidingPlayView.removeAllViews();
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
		if (builder.getAppIndexAds() != null) {
			for (AppIndexAd ad : builder.getAppIndexAds()) {
				// Backslashes are stripped from the image address, so "a\/b.jpg" becomes
				// "a/b.jpg".
				String ads = ad.getA_thumb().replace("\\", "");
				RemoteImageView rImgV = new RemoteImageView(this);
				rImgV.setScaleType(ImageView.ScaleType.FIT_XY);
				rImgV.setImageUrl(ads);
				mSlidingPlayView.addView(rImgV);
			}
			// Playback starts only when there is an ad list; otherwise the carousel stays empty
			// and stopped.
			mSlidingPlayView.startPlay();
		}

		ArrayList<AppIndexAd> ads = (ArrayList<AppIndexAd>) builder
				.getAppIndexAds();

		// One map per banner in the same order as the slides, holding act_range and forward. It is
		// empty when there are no ads.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (ads != null) {
			for (AppIndexAd ad : ads) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("act_range", ad.getAct_range());
				map.put("forward", ad.getForward());
				list.add(map);
			}
		}
		mSlidingPlayView.setViewPageAdapterData(list);
	}

	@SuppressLint("ResourceAsColor")
	private void initAdPromoteView() {
		// Only the first two ads are used; any more are skipped by the count check. The list must
		// be non-null, since it is iterated without the check the banner list gets.
		final ArrayList<AppIndexAdPromote> ads = (ArrayList<AppIndexAdPromote>) builder
				.getAppIndexAdPromotes();
		// One-based slot number; each ad moves it forward by one.
		int count = 1;
		for (final AppIndexAdPromote ad : ads) {
			String adImg = ad.getA_thumb().replace("\\", "");
			if (count == 1) {
				adPromoteView_1 = (RemoteImageView) firstLayout
						.findViewById(R.id.mAdvertisementPromoteView_1);
				// Slot 1 always shows the bundled logo and opens CctMainActivity, whatever the
				// first ad contains.
				adPromoteView_1.setImageResource(R.drawable.cct_logo);
				adPromoteView_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								CctMainActivity.class);
						startActivity(intent);
					}

				});
				adPromoteView_1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				adPromoteView_1.setAdjustViewBounds(true);
			} else if (count == 2) {
				adPromoteView_2 = (RemoteImageView) firstLayout
						.findViewById(R.id.mAdvertisementPromoteView_2);
				// Slot 2 shows the ad's own image, and its click target depends on act_range
				// through adPromoteViewListener.
				adPromoteView_2.setImageUrl(adImg);
				adPromoteView_2.setOnClickListener(new adPromoteViewListener(
						ad));
				adPromoteView_2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				adPromoteView_2.setAdjustViewBounds(true);
			}
			count++;
		}
	}

	private void initAdPrefectureView() {
		// Up to three ads fill the three prefecture slots in list order; any more are ignored. The
		// list must be non-null.
		final ArrayList<AppIndexAdPrefecture> ads = (ArrayList<AppIndexAdPrefecture>) builder
				.getAppIndexAdPrefectures();
		int count = 1;
		for (AppIndexAdPrefecture ad : ads) {
			String adImg = ad.getA_thumb().replace("\\", "");
			if (count == 1) {
				adPrefectureView_1 = (RemoteImageView) firstLayout
						.findViewById(R.id.mAdvertisementPrefectureView_1);
				adPrefectureView_1.setImageUrl(adImg);
				adPrefectureView_1
						.setOnClickListener(new adPrefectureViewListener(ad));
				adPrefectureView_1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				adPrefectureView_1.setAdjustViewBounds(true);
			} else if (count == 2) {
				adPrefectureView_2 = (RemoteImageView) firstLayout
						.findViewById(R.id.mAdvertisementPrefectureView_2);
				adPrefectureView_2.setImageUrl(adImg);
				adPrefectureView_2
						.setOnClickListener(new adPrefectureViewListener(ad));
				adPrefectureView_2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				adPrefectureView_2.setAdjustViewBounds(true);
			} else if (count == 3) {
				adPrefectureView_3 = (RemoteImageView) firstLayout
						.findViewById(R.id.mAdvertisementPrefectureView_3);
				adPrefectureView_3.setImageUrl(adImg);
				adPrefectureView_3
						.setOnClickListener(new adPrefectureViewListener(ad));
				adPrefectureView_3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				adPrefectureView_3.setAdjustViewBounds(true);
			}
			count++;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is cleared as soon as the request starts. firstPageHandler sets it back to true
		// on failure while builder is still null, so the next resume retries the full build.
		if (isFirst) {
			reRequestFirstPage(FIRST_PAGE_OK);
			isFirst = false;
		} else {
			reRequestFirstPage(ONSTART_FIRST_PAGE);
		}

		// Shows the cart count cached app-wide; handler updates that cache after add-to-cart
		// replies.
		cartNumTextView.setText(AppContext.getInstance().getCartGoodsNum());
		// Returning to this screen always shows Home as the pressed footer button and the other
		// four as unpressed.
		firstPageIB.setBackgroundResource(R.drawable.first_page_pressed);
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG
				.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB
				.getId()));
		lastFooterBtnId = firstPageIB.getId();

	}

	/**
	 * Requires builder to be set. Rebuilds the category lists and the pager adapter, fills page 0,
	 * then starts the category page loads.
	 */
	private void firstPageReady() {

		AppContext.getInstance().saveFirstPage(builder);
		// Five categories, for example, give pager pages 0 (home) to 5.
		pageNum = builder.getCategory_list().size();
		layouts = new ArrayList<ViewGroup>();
		pagerList = new ArrayList<Integer>();
		isNeedReqs = new ArrayList<Boolean>();
		sortArray = new ArrayList<String>();

		// Every category starts on page 1, may load more, and is not sorted, so the first tap on
		// either sort button switches it to descending.
		for (int i = 0; i < pageNum; i++) {
			pagerList.add(1);
			isNeedReqs.add(true);
			sortArray.add("");
		}

		setHLV();
		initHeadSlidePlayView();
		initAdPromoteView();
		initAdPrefectureView();
		// Only onPageSelected matters: it keeps currentPage current for the scroll and sort
		// listeners.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// firstLayout must be added first, so that index 0 is the home page and category i lands
		// at i + 1.
		layouts.add(firstLayout);

		pagerAdapter = new ViewPagerAdapter(layouts);
		viewPager.setAdapter(pagerAdapter);
		// The page-1 tasks start after the adapter is set, because their onPostExecute adds to
		// layouts and calls pagerAdapter.notifyDataSetChanged.
		getAllCateFirstList();
	}

	/**
	 * Builds one category page from view_pager_second, with the category name as its header, the
	 * product list and two sort buttons. Only layout is read from outside.
	 */
	public class ViewInViewPager {
		View v;

		public RelativeLayout layout;

		View saleVolumnBtn, commentBtn;
		TextView tv;
		ListView listView;
		ProductListAdapter adapter;

		@SuppressWarnings("unchecked")
		public ViewInViewPager(Context ctx, final int pagerPosition,
				List<ProductList> pList) {
			v = LayoutInflater.from(ctx).inflate(R.layout.view_pager_second,
					null);
			layout = (RelativeLayout) v.findViewById(R.id.secondPageLayout);
			saleVolumnBtn = layout.findViewById(R.id.pager_saleVolumeLayout);
			commentBtn = layout.findViewById(R.id.pager_commentLayout);

			tv = (TextView) layout.findViewById(R.id.headerTextView);
			// pagerPosition is the category index, not the pager position, so it indexes builder's
			// category list directly.
			tv.setText(builder.getCategory_list().get(pagerPosition).getName());

			listView = (ListView) layout.findViewById(R.id.productListView);
			// Tapping a product opens its detail screen by goods id.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					ProductList pList = (ProductList) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(MainActivity.this,
							ProductDetailActivity.class);
					intent.putExtra(AppConstants.PRODUCT_ID, pList.getGoods_id());
					startActivity(intent);
				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// load the next page once the last item of a category list is visible
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& currentPage > 0 && view.getChildCount() > 0) {
						// The load targets currentPage, the selected page. isScrollOver blocks a
						// second load while one is running, and isNeedReqs stops loads after an
						// empty page. For example, on page 3 with pagerList[2] == 1, page 2 of
						// category 2 is requested.
						if (isScrollOver) {
							if (isNeedReqs.get(currentPage - 1)) {
								getCateListPage();
							}
						}
					}
				}
			});

			// The adapter receives handler, whose ADD_TOCART_OK and failure branches show the
			// results.
			adapter = new ProductListAdapter(MainActivity.this, handler);
			adapter.setList((ArrayList<ProductList>) pList);
			listView.setAdapter(adapter);
			// Each sort button gets its own listener bound to this page's layout, from which it
			// reads the arrow images when tapped.
			saleVolumnBtn.setOnClickListener(new SortBtnOnClickListener(adapter,
					layout));
			commentBtn.setOnClickListener(new SortBtnOnClickListener(adapter, layout));
		}
	}

	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Restores the previously pressed button, records the tapped one, then either switches
			// the pager back to page 0 or starts another activity.
			int id = v.getId();
			Class<?> clazz = null;
			View lastBtn = findViewById(lastFooterBtnId);
			// findViewById may return null for the stored id, and then no drawable is restored.
			if (lastBtn != null) {
				lastBtn.setBackgroundResource(lastBtnBG.get(lastFooterBtnId));
			}
			lastFooterBtnId = id;
			switch (id) {
			case R.id.firstPage:
				viewPager.setCurrentItem(0);
				v.setBackgroundResource(R.drawable.first_page_pressed);
				break;
			case R.id.messagePage:
				// Without a logged-in user, a toast asks the user to log in and the login screen
				// opens instead. The message case sets no pressed drawable.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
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
				// This case checks isLogIn instead of getLoginUser, and shows the pressed drawable
				// whichever target is chosen.
				if(AppContext.getInstance().isLogIn()){
					clazz=UserCenterNewActivity.class;
				}else{
					clazz = LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;

			}
			if (clazz != null) {
				Intent intent = new Intent(MainActivity.this, clazz);
				startActivity(intent);
			}
		}

	}

	private class ForumOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Serves both the home shortcut tiles and the scan panel's buttons. One intent is
			// built, and an activity starts only when a case chose a class.
			int id = v.getId();
			Intent intent = new Intent();
			Class<?> clazz = null;
			switch (id) {
			// The scan cases are reachable only from the dialog's view, so scanDialog already
			// exists when they run.
			case R.id.btn_scan_cart:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = ScanCartActivity.class;
				}
				scanDialog.dismiss();
				break;
			case R.id.btn_scan_trace:
				scanDialog.dismiss();
				clazz = SafeOriginActivity.class;
				break;
			case R.id.btn_scan_change:
				scanDialog.dismiss();
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = ExchangeActivity.class;
				}
				break;
			case R.id.btn_scan_rechange:
				scanDialog.dismiss();
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = ChargeActivity.class;
				}
				break;
			// Cancel only closes the dialog; clazz stays null, so nothing starts.
			case R.id.btn_scan_cancel:
				scanDialog.dismiss();
				break;
			case R.id.marketLayout:
				clazz = MarketCenterActivity.class;
				// The market opens with an empty cate_id extra.
				intent.putExtra("cate_id", "");
				break;
			case R.id.cookbookLayout:
				Log.d(LOG_TAG, "菜谱");
				clazz = CookBookMainActivity.class;
				break;
			case R.id.postBillLayout:
				clazz = ShakeActivity.class;
				break;
			case R.id.lotteryLayout:
				// Lottery, charge, card exchange and the scan cart, exchange and recharge buttons
				// all send a logged-out user to login with a toast.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = LotteryActivity.class;
				}
				break;
			case R.id.regimenLayout:
				Log.d(LOG_TAG, "养生");
				clazz = HealthListActivity.class;
				break;
			case R.id.safeOriginLayout:
				clazz = SafeOriginActivity.class;
				break;
			case R.id.chargeLayout:
				Log.d(LOG_TAG, "充值");
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = ChargeActivity.class;
				}
				break;
			case R.id.exchangeLayout:
				Log.d(LOG_TAG, "卡券兑换");
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(MainActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = ExchangeActivity.class;
				}
				break;
			}
			if (clazz != null) {
				intent.setClass(MainActivity.this, clazz);
				startActivity(intent);
			}
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A sort result resets paging for its category: page 1, more pages allowed, loads
			// unblocked. arg1 holds the category index, and its page is at arg1 + 1.
			if (msg.what == REQUEST_SORT) {
				isScrollOver = true;
				@SuppressWarnings("unchecked")
				List<ProductList> pList = (List<ProductList>) msg.obj;
				int position = msg.arg1;
				isNeedReqs.set(position, true);
				pagerList.set(position, 1);

				ViewGroup v = layouts.get(position + 1);
				System.out.println("pisition+1====>" + (position + 1));
				ListView lv = (ListView) v.findViewById(R.id.productListView);
				if (lv != null) {
					ProductListAdapter adapter = (ProductListAdapter) lv
							.getAdapter();
					// The old rows are cleared and the new page is set; setting the adapter again
					// makes the list redraw from the new data.
					adapter.getList().clear();
					adapter.setList((ArrayList<ProductList>) pList);
					lv.setAdapter(adapter);
				}
			} else if (msg.what == AppConstants.ADD_TOCART_OK) {
				ProductUpdateResponse rb = (ProductUpdateResponse) msg.obj;
				AppUIHelper.ToastMessageMiddle(MainActivity.this,
						rb.getErr_msg());
				cartNumTextView.setText(rb.getCart_goods_number());
				AppContext.getInstance().saveCartGoodsNum(
						rb.getCart_goods_number());
			} else if (msg.what == AppConstants.FAILED) {
				((MyException) msg.obj).makeToast(MainActivity.this);
			} else {
				((MyException) msg.obj).makeToast(MainActivity.this);
			}
		}
	};

	private Handler firstPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A full result replaces builder and rebuilds the page. A refresh result only refills
			// the rows and leaves builder, and so the category list, as loaded by the full build.
			if (msg.what == FIRST_PAGE_OK) {
				builder = (FirstPageBuilder) msg.obj;
				AppContext.getInstance().saveFirstPage(builder);
				firstPageReady();
			} else if (msg.what == ONSTART_FIRST_PAGE) {
				FirstPageBuilder fBuilder = (FirstPageBuilder) msg.obj;
				refreshFirstPage(fBuilder);
			} else {
				// Until a load has built the page, the next resume asks for the full build again.
				isFirst = builder == null;
				((MyException) msg.obj).makeToast(MainActivity.this);
			}

		}
	};

	/**
	 * Does nothing until a full build has created all five adapters. For example, a refresh that
	 * arrives while the first full load is still running is dropped.
	 */
	private void refreshFirstPage(FirstPageBuilder fBuilder) {

		if (fBuilder != null && mAdapter != null && secAdapter != null
				&& hAdapter != null && teJiaAdapter != null
				&& halfAdapter != null) {
			secAdapter.setList((ArrayList<SecondGoods>) fBuilder
					.getSecondGoods());
			mAdapter.setList((ArrayList<Goods>) fBuilder.getMaizeng_goods());
			List<Goods> huanGouOtherGoods = new ArrayList<Goods>();
			if (fBuilder.getExchangeBuyOtherGoods() != null) {
				for (HuanGouOtherGoods exGoods : fBuilder
						.getExchangeBuyOtherGoods()) {
					huanGouOtherGoods.add(exGoods.getHuanGouGoods());
				}
			}
			// The exchange row is shown again when it has goods; an empty list leaves its
			// visibility unchanged.
			if (huanGouOtherGoods.size() != 0) {
				exchangeBuyLvLL.setVisibility(View.VISIBLE);
			}

			hAdapter.setList((ArrayList<Goods>) huanGouOtherGoods);
			teJiaAdapter.setList((ArrayList<TeJiaGoods>) fBuilder
					.getTejia_goods_list());
			halfAdapter.setList((ArrayList<TeJiaGoods>) fBuilder
					.getTejia_goods_sec_half());

			// Every adapter is notified after its list is replaced, so all rows redraw from
			// fBuilder.
			secAdapter.notifyDataSetChanged();
			halfAdapter.notifyDataSetChanged();
			teJiaAdapter.notifyDataSetChanged();
			hAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void reRequestFirstPage(final int type) {
		new Thread() {
			// The message is obtained when the thread object is built on the calling thread, so
			// each request has its own. On success what is the type passed in; on failure it is
			// FAILED with the exception.
			Message msg = firstPageHandler.obtainMessage();

			public void run() {
				try {
					String result = AppClient.getFirstPage();
					FirstPageBuilder builder = JsonParser
							.getFirstPage(result);
					msg.what = type;
					msg.obj = builder;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				// firstPageHandler was created on the main thread as a field initializer, so the
				// result is handled there and may touch views.
				firstPageHandler.sendMessage(msg);
			}
		}.start();
	}

	private void requestSort(final int position) {
		new Thread() {
			// Always requests page 1 of the category, using the sort and order fields as they are
			// when the worker thread runs.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String result = AppClient.getProductList(builder
							.getCategory_list().get(position).getId(), "1", sort, order);
					msg.what = REQUEST_SORT;
					msg.obj = JsonParser
							.getProductList(result);
					msg.arg1 = position;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getCateListPage() {
		// Blocks further loads before the task starts. With currentPage 2 and pagerList[1] == 3,
		// page 4 of category 1 is requested.
		isScrollOver = false;
		GetCateDataAsyncTask task = new GetCateDataAsyncTask();
		task.execute(currentPage - 1, pagerList.get(currentPage - 1) + 1);
	}

	/**
	 * One task per category, each for page 1. Each category gets its page, in category order,
	 * also when its task fails.
	 */
	private void getAllCateFirstList() {
		// pageNum and the per-category lists must already be filled by firstPageReady.
		for (int i = 0; i < pageNum; i++) {
			GetCateDataAsyncTask task = new GetCateDataAsyncTask();
			task.execute(i, 1);
		}
	}

	/**
	 * params[0] is the category index and params[1] the page number. Each task keeps its own
	 * position, page and error for onPostExecute.
	 */
	private class GetCateDataAsyncTask extends
			AsyncTask<Integer, Void, List<ProductList>> {
		private int pagerPosition;
		private MyException myE;
		private int listPage;
		private boolean isCancled;

		@Override
		protected List<ProductList> doInBackground(Integer... params) {
			List<ProductList> plists = null;

			pagerPosition = params[0];
			listPage = params[1];
			// Pages above 1 also mark a load in progress, matching what getCateListPage set.
			if (listPage > 1) {
				isScrollOver = false;
			}

			// Each page is asked in the order chosen for the category, or with none if never sorted.
			String sorted = sortArray.get(pagerPosition);
			try {
				// For example, "commentASC" requests comment_num in ASC order, and an empty entry
				// passes empty strings for both.
				String result = AppClient.getProductList(builder
						.getCategory_list().get(params[0]).getId(), params[1]
						+ "", sorted.startsWith("sale") ? "sale_num" : sorted.startsWith("comment") ? "comment_num" : "",
						sorted.endsWith("DESC") ? "DESC" : sorted.endsWith("ASC") ? "ASC" : "");
				plists = JsonParser
						.getProductList(result);
			} catch (MyException e) {
				// On failure plists stays null; onPostExecute keeps the page state and shows the
				// error.
				myE = e;
			}
			return plists;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Read by the page-1 branch of onPostExecute so that a cancelled task adds no pager
			// page.
			isCancled = true;
		}

		@Override
		protected void onPostExecute(List<ProductList> pList) {
			// The stored page number moves forward even when the page is empty, and the empty page
			// also stops further loads for that category. A failed load changes neither, so the
			// next scroll asks for the same page again.
			if (listPage > 1 && pList == null) {
				isScrollOver = true;
			} else if (listPage > 1) {
				pagerList.set(pagerPosition, listPage);
				isScrollOver = true;
				if (pList.size() == 0) {
					// An empty page keeps the advanced page number but stops loads for this
					// category until a sort resets it.
					isNeedReqs.set(pagerPosition, false);
				} else {
					// The category's list is at layouts index pagerPosition + 1. The new rows are
					// appended to the adapter's list and the list redraws.
					ListView lv = (ListView) layouts.get(pagerPosition + 1)
							.findViewById(R.id.productListView);

					ProductListAdapter adapter = (ProductListAdapter) lv
							.getAdapter();
					adapter.getList().addAll(pList);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A page-1 result is turned into a pager page unless the task was cancelled. A failed
				// load gets an empty page, which a sort reloads, so page i + 1 stays category i.
				if (!isCancled) {
					ViewInViewPager viewIVP = new ViewInViewPager(MainActivity.this, pagerPosition,
							pList == null ? new ArrayList<ProductList>() : pList);
					layouts.add(viewIVP.layout);
					pagerAdapter.notifyDataSetChanged();
				}
			}

			// The error toast appears for a failed load of any page, after that page's state has
			// been handled.
			if (myE != null) {
				myE.makeToast(MainActivity.this);
			}
		}
	}

	/**
	 * Each tap highlights the tapped button, sets the sort field and direction, records them in
	 * sortArray for the current category, and reloads page 1 through requestSort.
	 */
	private class SortBtnOnClickListener implements View.OnClickListener {
		private ImageView saleImage, commentImage;

		private RelativeLayout layout;

		public SortBtnOnClickListener(ProductListAdapter adapter,
				RelativeLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onClick(View v) {

			saleImage = (ImageView) layout
					.findViewById(R.id.sale_upAndDownImage);
			commentImage = (ImageView) layout
					.findViewById(R.id.comment_upAndDownImage);
			// Tags the button with the current page. The == test below compares the boxed Integer
			// tags by identity; Java shares boxed values from -128 to 127, so equal page numbers
			// in that range match.
			v.setTag(currentPage);
			int id = v.getId();
			v.setBackgroundResource(R.drawable.class__bg_pressed);
			if (lastSortBtn != null
					&& (v.getTag() != null && lastSortBtn.getTag() != null)
					&& v.getTag() == lastSortBtn.getTag()
					&& lastSortBtn != (LinearLayout) v) {
				lastSortBtn.setBackgroundResource(R.drawable.class_bg);
			}
			lastSortBtn = v;

			switch (id) {

			case R.id.pager_saleVolumeLayout:
				sort = "sale_num";
				commentImage.setBackgroundResource(R.drawable.down_bg);
				// The toggle, traced: from "" a tap gives SALE_DESC and DESC, a second tap
				// SALE_ASC and ASC, a third SALE_DESC again. Any other stored value, such as a
				// comment sort, leads to descending.
				if (sortArray.get(currentPage - 1) != SALE_DESC) {
					order = "DESC";
					saleImage.setBackgroundResource(R.drawable.down_bg_pressed);
					sortArray.set(currentPage - 1, SALE_DESC);
				} else {
					order = "ASC";
					saleImage.setBackgroundResource(R.drawable.up_bg_pressed);
					sortArray.set(currentPage - 1, SALE_ASC);
				}
				break;
			case R.id.pager_commentLayout:
				sort = "comment_num";
				// The other button's arrow goes back to the plain down arrow, so only one arrow
				// looks pressed.
				saleImage.setBackgroundResource(R.drawable.down_bg);
				if (sortArray.get(currentPage - 1) != COMMENT_DESC) {
					order = "DESC";
					commentImage
							.setBackgroundResource(R.drawable.down_bg_pressed);
					sortArray.set(currentPage - 1, COMMENT_DESC);
				} else {
					order = "ASC";
					commentImage.setBackgroundResource(R.drawable.up_bg_pressed);
					sortArray.set(currentPage - 1, COMMENT_ASC);
				}
				break;

			}
			// Runs with the sort and order just set; the result resets this category's paging in
			// handler.
			requestSort(currentPage - 1);
		}
	}

	private class HLVOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Picks the goods id by item type. Any item that is neither SecondGoods nor Goods is
			// cast to TeJiaGoods.
			Object obj = parent.getItemAtPosition(position);
			Intent intent = new Intent(MainActivity.this,
					ProductDetailActivity.class);
			String value;
			if (obj instanceof SecondGoods) {
				value = ((SecondGoods) obj).getGoods_id();
			} else if (obj instanceof Goods) {
				value = ((Goods) obj).getGoods_id();
			} else {
				value = ((TeJiaGoods) obj).getGoods_id();
			}
			intent.putExtra(AppConstants.PRODUCT_ID, value);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls AppUIHelper.Exit and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUIHelper.Exit(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	private class adPrefectureViewListener implements View.OnClickListener {
		private AppIndexAdPrefecture ad;

		public adPrefectureViewListener(AppIndexAdPrefecture ad) {
			this.ad = ad;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Forward "3" opens LocalCharacteristicsActivity. Any other value opens
			// BreakfastPrefectureActivity with that value as the "step" extra and type 1.
			if (ad.getForward().equals("3")) {
				intent.setClass(MainActivity.this,
						LocalCharacteristicsActivity.class);
			} else {
				intent.setClass(MainActivity.this,
						BreakfastPrefectureActivity.class);
				intent.putExtra("step", ad.getForward());
				intent.putExtra("type", 1);
			}
			startActivity(intent);
		}
	}

	private class adPromoteViewListener implements View.OnClickListener {
		private AppIndexAdPromote ad;

		public adPromoteViewListener(AppIndexAdPromote ad) {
			this.ad = ad;
		}

		@Override
		public void onClick(View v) {
			Log.e("促销广告", "act_range:" + ad.getAct_range() + " forward:"
					+ ad.getForward());
			Intent intent = new Intent();
			// act_range picks the target. 2 means forward is a product id, 1 means a category id
			// and 0 means a web address; any other value opens nothing.
			if (ad.getAct_range().equals("2")) {
				intent.setClass(MainActivity.this, ProductDetailActivity.class);
				intent.putExtra(AppConstants.PRODUCT_ID, ad.getForward());
			} else if (ad.getAct_range().equals("1")) {
				intent.setClass(MainActivity.this, MarketActivity.class);
				intent.putExtra("cate_id", ad.getForward());
			} else if (ad.getAct_range().equals("0")) {
				intent.setClass(MainActivity.this, WebViewActivity.class);
				intent.putExtra("url", ad.getForward());
			} else {
				return;
			}
			startActivity(intent);
		}
	}
}
