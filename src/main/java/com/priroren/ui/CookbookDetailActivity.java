/*
 * Shows one recipe. It fetches the recipe by the "article_id" extra on a worker thread, and the
 * main-thread handler fills the ingredient list, shows the summed price and loads the content into
 * the web view. The buy-all action sends one add-to-cart request per listed item, each on its own
 * thread, and counts the replies in addAllLeft. Worker threads only post messages. All views,
 * dataList (shared with the adapter), the progress dialog and the counter are touched on the main
 * thread. Footer buttons open another screen and finish this one.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.CookBookDetailListAdapter;
import com.priroren.bean.CookbookDetailGoods;
import com.priroren.bean.CookbookDetailResponse;
import com.priroren.bean.ResponseBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CookbookDetailActivity extends BaseActivity {

	/**
	 * Values for msg.what, sent by the worker threads and switched on in the handler. Both failure
	 * codes must carry a MyException in msg.obj.
	 */
	private static final int ACTION_APP_GET_COOK_INFO_SUCCESS = 1;
	private static final int ACTION_APP_GET_COOK_INFO_FAILED = 2;
	private static final int ACTION_ADD_TOCART_SUCCESS = 3;
	private static final int ACTION_ADD_TOCART_FAILED = 4;
	
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;
	private WebView webview;
	private ListView listview;
	
	private CookBookDetailListAdapter cookBookDetailListAdapter;
	
	private ArrayList<CookbookDetailGoods> dataList = new ArrayList<CookbookDetailGoods>();
	
	/**
	 * Maps each footer button id to its normal drawable, so onResume can undo a pressed background
	 * set in onClick.
	 */
	private Map<Integer, Integer> lastBtnBG;
	/**
	 * One dialog shared by loading and add-to-cart. It is replaced on each load and closed by
	 * whichever handler message comes first.
	 */
	private ProgressDialog progress;
	
	// Buy-all adds still to come back; a failed one sets it to 0, so no success toast shows.
	private int addAllLeft;
	
	private TextView total_money;
	private RelativeLayout checkout_layout;

	private Button btn_cheats;
	private Button btn_food;
	
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs on that thread's Looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog, including add-to-cart success.
			if (progress != null && progress.isShowing())
				progress.dismiss();
			
			switch (msg.what) {
			case ACTION_APP_GET_COOK_INFO_SUCCESS:
				CookbookDetailResponse cookbookDetailResponse = (CookbookDetailResponse) msg.obj;
				// Rows are appended, not replaced. Loading runs once per onCreate, so dataList
				// starts empty here.
				if (cookbookDetailResponse.getGoods_list() != null && cookbookDetailResponse.getGoods_list().size() > 0) {
					dataList.addAll(cookbookDetailResponse.getGoods_list());
					cookBookDetailListAdapter.notifyDataSetChanged();
					
					// The total is recomputed over the whole list with BigDecimal. For example,
					// prices 12.5 and 3 give 15.5.
					BigDecimal sum = new BigDecimal(0);
					for(CookbookDetailGoods good : dataList){
						sum = sum.add(new BigDecimal(good.getPrice()));
					}
					total_money.setText(""+ sum);
				} else {
					// A null or empty goods list hides the checkout bar and leaves the list empty.
					checkout_layout.setVisibility(View.GONE);
				}
				
				// The content field is passed to loadUrl as an address. A blank value leaves the
				// web view unloaded.
				if (StringUtils.isNotBlank(cookbookDetailResponse.getContent())) {
					webview.loadUrl(cookbookDetailResponse.getContent());
				}
				
				break;
			case ACTION_APP_GET_COOK_INFO_FAILED:
				((MyException) msg.obj).makeToast(CookbookDetailActivity.this);
				break;
			case ACTION_ADD_TOCART_SUCCESS:
				// The buy-all toast shows when its last add has come back, and only if none failed.
				if (addAllLeft > 0 && --addAllLeft == 0)
					AppUIHelper.ToastMessageMiddle(CookbookDetailActivity.this, "已全部添加至购物车");
				break;
			case ACTION_ADD_TOCART_FAILED:
				// Zeroing makes every later success for this batch fail the addAllLeft > 0 test.
				addAllLeft = 0;
				((MyException) msg.obj).makeToast(CookbookDetailActivity.this);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cookbook_detail);
		
		// Must be filled before onResume runs, because onResume looks up each footer id here.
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
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		total_money = (TextView) this.findViewById(R.id.cookbook_detail_total_money);
		checkout_layout = (RelativeLayout) findViewById(R.id.cookbook_detail_checkout_layout);
		btn_cheats = (Button) findViewById(R.id.cookbook_detail_cheats);
		btn_food = (Button) findViewById(R.id.cookbook_detail_food);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		// Fits the page content into one column of the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		listview = (ListView) findViewById(R.id.listview);
		cookBookDetailListAdapter = new CookBookDetailListAdapter(this);
		
		// The adapter holds this same list instance, so the handler's addAll plus
		// notifyDataSetChanged is enough to show new rows.
		cookBookDetailListAdapter.setList(dataList);
		listview.setAdapter(cookBookDetailListAdapter);
		
		Intent intent = getIntent();
		// With no extra, -1 is sent to the server unchanged.
		int article_id = intent.getIntExtra("article_id", -1);
		loadDetailInfo(article_id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Normal backgrounds are restored only for a logged-in user.
		if(AppContext.getInstance().getLoginUser() != null){
			firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
			msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
			shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
			userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
			goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		}
	}
	
	/*
	 * 加载食谱详情
	 * */
	private void loadDetailInfo(final int article_id) {
		// The dialog can't be cancelled, so it blocks the screen until a handler message dismisses
		// it.
		progress = ProgressDialog.show(this, "", "数据加载中,请稍后...");
		progress.setCancelable(false);

		// The request and the parsing run off the main thread. Results go back only through the
		// handler.
		new Thread() {
			public void run() {
				try {
					String jsonData = AppClient
							.app_get_cook_info(article_id);
					CookbookDetailResponse cookbookDetailResponse = JsonParser
							.getCookbookDetail(jsonData);

					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_INFO_SUCCESS;
					msg.obj = cookbookDetailResponse;

					handler.sendMessage(msg);
				} catch (MyException e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_INFO_FAILED;
					msg.obj = e;

					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * For a logged-out user this opens the login screen and sends no request. For a logged-in user
	 * it adds one unit of goodsId to that user's cart.
	 */
	public void addGoodsToCart(final int goodsId) {
		if(AppContext.getInstance().getLoginUser() == null){
			AppUIHelper.ToastMessageMiddle(this, "请先登录！");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}else{
			// 已有进度框时不再叠加新的，否则先前的无法关闭
			if (progress == null || !progress.isShowing()) {
				progress = ProgressDialog.show(this, "", "处理中,请稍后...");
				progress.setCancelable(false);
			}

			new Thread() {
				public void run() {
					try {
						// The user id and goods id are sent as strings, with the quantity "1".
						String jsonData = AppClient.getAddToCart(String.valueOf(AppContext.getInstance().getLoginUser().getUser_id()), String.valueOf(goodsId), "1", 0);
						ResponseBuilder responseBuilder = JsonParser.getResponse(jsonData);

						// A status of 0 counts as success. Any other status is turned into a
						// MyException that carries the server's err_msg.
						if(responseBuilder.getStatus() == 0){
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_SUCCESS;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_FAILED;
							msg.obj = MyException.retMSG(new Exception(responseBuilder.getErr_msg()));// 返回自定义异常信息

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
	
	// 底部导航按钮点击监听器
	private class FooterOnClickListener implements View.OnClickListener {

		/**
		 * Picks the target screen from the clicked id and sets some buttons to their pressed look.
		 * The message button keeps its image.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = null;
			Class<?> clazz = null;

			int id = v.getId();
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(CookbookDetailActivity.this, "请先登录！");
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
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			default:
				break;
			}
			// An unknown id leaves clazz null, so nothing happens. Otherwise this screen finishes,
			// and Back won't return to it.
			if (clazz != null) {
				intent = new Intent(CookbookDetailActivity.this, clazz);
				startActivity(intent);
				finish();
			}
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	// 一键采购本菜谱
	public void cookBookDetailAddAll(View v) {
		
		// Starts one request thread per item. The guard in addGoodsToCart shows a single dialog,
		// which the first reply to arrive will close. Logged out, the first item's login prompt is
		// enough and no request is started; the handler shows the toast once every add succeeded.
		addAllLeft = AppContext.getInstance().getLoginUser() == null ? 0 : dataList.size();
		// This loop and the handler share the main thread, so no reply can change addAllLeft
		// mid-loop. The break fires only when the counter started at 0 (logged out). An empty list
		// sends nothing.
		for(CookbookDetailGoods good : dataList){
			addGoodsToCart(good.getGoods_id());
			if (addAllLeft == 0)
				break;
		}
	}
	
	// 显示菜谱内容网页
	public void cookBookDetailCheats(View v) {
		// Swaps the two tab images so the content tab looks pressed.
		btn_cheats.setBackgroundResource(R.drawable.cook_book_detail_cheats_pressed);
		btn_food.setBackgroundResource(R.drawable.cook_book_detail_food);
		
		webview.setVisibility(View.VISIBLE);
		
	}
	
	// 隐藏网页，显示食材列表
	public void cookBookDetailFood(View v) {
		btn_cheats.setBackgroundResource(R.drawable.cook_book_detail_cheats);
		btn_food.setBackgroundResource(R.drawable.cook_book_detail_food_pressed);
		
		// GONE frees the web view's space, so the ingredient list takes the screen.
		webview.setVisibility(View.GONE);
	}

}
