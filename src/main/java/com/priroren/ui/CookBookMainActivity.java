/*
 * Shows a paged list of cookbooks for the category id passed in the "cook_cart_id" extra. loadData
 * fetches one page on a background thread and posts the parsed response to handler. The handler
 * appends the items to dataList, stores the page count in sumPagesCount and refreshes the adapter.
 * When scrolling stops at the end of the list, pageIndex moves up and the next page loads, until
 * pageIndex passes sumPagesCount. Footer and category buttons open another screen and finish this
 * one.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.CookBookMainAdapter;
import com.priroren.bean.CookBook;
import com.priroren.bean.CookBookResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CookBookMainActivity extends BaseActivity  {
	private final static int ACTION_APP_GET_COOK_CATEGORY_SUCCESS = 1;
	/**
	 * Values run from 1 to 4, so list success is 3 and list failure is 4; handler switches only on
	 * those two.
	 */
	private final static int ACTION_APP_GET_COOK_CATEGORY_FAILED = ACTION_APP_GET_COOK_CATEGORY_SUCCESS + 1;	
	private final static int ACTION_APP_GET_COOK_LIST_SUCCESS = ACTION_APP_GET_COOK_CATEGORY_FAILED + 1;
	private final static int ACTION_APP_GET_COOK_LIST_FAILED = ACTION_APP_GET_COOK_LIST_SUCCESS + 1;
	
	/**
	 * Category id from the launching intent, or 0 when the extra is absent; each page request
	 * sends it as its decimal text.
	 */
	private int cook_cart_id;
	private  ListView cookBookListview;
	private CookBookMainAdapter cookBookMainAdapter;
	/**
	 * Holds every loaded page in order; the item click listener uses row positions as direct
	 * indexes into it.
	 */
	private ArrayList<CookBook> dataList = new ArrayList<CookBook>();
	
	// 设置当前页码变量：
	private int pageIndex = 1;
	// 设置初始总页数为1：
	private int sumPagesCount = 1;
	
	private ImageButton firstPageIB;// 首页
	private ImageButton msgIB;// 消息中心
	private ImageButton shopCartIB;// 购物车
	private ImageButton userCenterIB;// 我的厨管家
	private ImageButton goodCategoryIB;// 商品分类
	private Map<Integer, Integer> lastBtnBG;// 此变量保存各底部按钮的默认背景图片
	
	
	/* 显示正在加载进度条 */
	private ProgressDialog progress;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch, so any message, even one matching no case, ends the loading
			// dialog.
			if ((progress != null) && (progress.isShowing())) {
				progress.dismiss();
			}
			switch (msg.what) {
				case ACTION_APP_GET_COOK_LIST_SUCCESS:
					CookBookResponse cookBookResponse = (CookBookResponse) msg.obj;
					// An empty or missing page leaves both the list and sumPagesCount unchanged.
					if (cookBookResponse.getCook_list() != null && cookBookResponse.getCook_list().size() > 0) {
						dataList.addAll(cookBookResponse.getCook_list());
						sumPagesCount = cookBookResponse.getPage_info().getPage_count();
						cookBookMainAdapter.notifyDataSetChanged();
					}
					break;
				// This what value is only sent with a MyException in obj, so the cast below holds.
				case ACTION_APP_GET_COOK_LIST_FAILED:
					((MyException) msg.obj).makeToast(CookBookMainActivity.this);
					break;
				default:
					break;
			}
		};
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_book);
		
		cookBookListview = (ListView) findViewById(R.id.cookBookMainListview);
		
		cookBookMainAdapter = new CookBookMainAdapter(this);
		cookBookMainAdapter.setList(dataList);
		cookBookListview.setAdapter(cookBookMainAdapter);
		cookBookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				CookBook cookBook = dataList.get(postion);
				Intent intent = new Intent(CookBookMainActivity.this, CookbookDetailActivity.class);
				intent.putExtra("article_id", cookBook.getId());
				startActivity(intent);
				
			}
		});
		/* 判断是否滑到底部的方式, 加入数据实现分页的技术*/
		cookBookListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滑到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// 如果是自动加载,可以在这里放置异步加载数据的代码
					++pageIndex;
					// pageIndex is raised before the check. Example: with sumPagesCount 3 and
					// pageIndex 3 at the bottom, pageIndex becomes 4 and no request is sent; each
					// later stop at the end raises it again without loading.
					if (pageIndex <= sumPagesCount) {
						loadData(false);
					}
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}

		});	
		
		
		/* 底部按钮 Listener */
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
		// 给底部按钮添加点击事件
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
		
		// Read before loadData(true), because the worker thread sends it with each request.
		cook_cart_id = getIntent().getIntExtra("cook_cart_id", 0);
		loadData(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Footer backgrounds are reset only while getLoginUser() is non-null. Otherwise a pressed
		// drawable stays.
		if(AppContext.getInstance().getLoginUser() != null){
			firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
			msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
			shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
			userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
			goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		}
	}
	
	private void loadData(final boolean isReflush) {
		// A refresh empties the list, tells the adapter at once and starts again from page 1; only
		// onCreate passes true.
		if(isReflush){
			dataList.clear();
			cookBookMainAdapter.notifyDataSetChanged();
			pageIndex = 1;
		}
		System.out.println("第"+pageIndex+"页数据");
		// Each call shows a new dialog and replaces progress, so handler dismisses only the newest
		// one.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					System.out.println("cook_cart_id:"+cook_cart_id);
					// pageIndex is read when the thread runs, not when loadData was called.
					String jsonData = AppClient.app_get_cook_list(cook_cart_id + "", "", pageIndex);   //无搜索条件
					if (StringUtils.isNotBlank(jsonData)) {
						CookBookResponse cookBookResponse = JsonParser.getCookBookList(jsonData);
						Message msg = new Message();
						msg.what = ACTION_APP_GET_COOK_LIST_SUCCESS;
						msg.obj = cookBookResponse;
						handler.sendMessage(msg);
					} else {
						// what 0 matches no case in handler, so a blank reply only closes the
						// dialog.
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_LIST_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	public void back(View v) {
		finish();
	}
	public void toCategory(View v) {
		Intent intent = new Intent(this, CookBookCategoryActivity.class);
		startActivity(intent);
		// Finishes after starting the category screen, so going back from there does not return
		// here.
		finish();
	}
	
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			// First page, cart, user center and market set a pressed drawable; the message button
			// does not, whether or not a user is logged in.
			switch (id) {
				case R.id.firstPage: // 首页
					v.setBackgroundResource(R.drawable.first_page_pressed);
					clazz = MainActivity.class;
					break;
				case R.id.messagePage: // 消息中心
					if (AppContext.getInstance().getLoginUser() == null) {
						AppUIHelper.ToastMessageMiddle(CookBookMainActivity.this, "请先登录！");
						clazz = LoginActivity.class;
					} else {
						clazz = MySignActivity.class;
					}
					break;
				case R.id.cartPage: // 购物车
					clazz = ShopCartActivity.class;
					v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
					break;
				case R.id.userCenterPage: // 我的
					// 判断是否登录
					if (AppContext.getInstance().isLogIn()) {
						clazz = UserCenterNewActivity.class;
					} else {
						clazz = LoginActivity.class;
					}
					v.setBackgroundResource(R.drawable.user_center_btn_pressed);
					break;
				case R.id.goodCategory: // 超市
					clazz = MarketCenterActivity.class;
					v.setBackgroundResource(R.drawable.ategories_column_pressed);
					break;
				default:
					break;
			}
			// Starting any target also finishes this screen, so going back from that target does
			// not return here.
			if (clazz != null) {
				Intent intent = new Intent(CookBookMainActivity.this, clazz);
				CookBookMainActivity.this.startActivity(intent);
				CookBookMainActivity.this.finish();
			}
		}
	}
}
