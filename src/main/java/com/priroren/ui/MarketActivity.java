/*
 * Shows a scrollable product grid for one category, fetches its pages from the server and lets the
 * user re-sort, page further, open a sub-category picker or leave through a footer bar. onCreate
 * must fetch the shared FirstPageBuilder before initView, which reads its category list. Each load
 * goes through getProductList into a GetInfoAsyncTask, which calls AppClient off the UI thread and
 * then either replaces the grid (first page) or appends to it (further page). The task and the
 * listeners share activity fields: the page counter, the isOver and isNeedRefresh flags, the last
 * sort type and sort column, and the three direction flags.
 */
package com.priroren.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.MarkekCenterGridviewSecondAdapter;
import com.priroren.adapter.MarketProductListAdapter;
import com.priroren.adapter.ViewPagerAdapter;
import com.priroren.bean.FirstPageBuilder;
import com.priroren.bean.MarketCenterMainItemSecond;
import com.priroren.bean.ProductList;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketActivity extends BaseActivity{
	private final static String UP = "up";
	private final static String DOWN = "down";
	/**
	 * Shared app data whose category list supplies the category id whenever no cate_id came with
	 * the intent.
	 */
	private FirstPageBuilder builder;
	private int currentPosition = 0;
	private List<Integer> pages;
	private Dialog categoryDialog;
	private ProgressDialog progress;
	private GetInfoAsyncTask getInfoAsyncTask;
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private LinearLayout priceLayout;
	private LinearLayout saleVolumnLayout;
	private LinearLayout commentLayout;
	private List<ProductList> pList;
	private GridView mListView;
	private MarketProductListAdapter adapter;
	private ArrayList<MarketCenterMainItemSecond> dataList;
	/**
	 * Load kinds passed to GetInfoAsyncTask: NEW_PAGE replaces the grid's list and THIS_PAGE
	 * appends to it.
	 */
	private static int NEW_PAGE = 0;
	private static int THIS_PAGE = 3;
	/**
	 * Largest number of sub-categories shown on one page of the category dialog.
	 */
	private static final int PER_ITEM = 9;

	private int lastFooterBtnId;
	/**
	 * Maps each footer button id to its normal drawable, so the previously pressed button can be
	 * reset.
	 */
	private Map<Integer, Integer> lastBtnBG;

	/**
	 * Last page number requested for the grid. Scrolling raises it, a failed further page lowers
	 * it again, and a first-page load resets it to 1.
	 */
	private int currentCatesPage = 1;
	private static final int SORT_TYPE_SALE = 300;
	private static final int SORT_TYPE_COMMENT = 301;
	private static final int SORT_TYPE_PRICE = 302;
	/**
	 * Cleared when a further page comes back empty. This stops scroll paging until the next
	 * first-page load sets it again.
	 */
	private boolean isNeedRefresh = true;
	/**
	 * Direction flags, one per sort column. A click flips the flag before the request, and
	 * getOrder reads the new value.
	 */
	private boolean isSaleDESC = true;
	private boolean isCommentDESC = true;
	private boolean isPricedDESC = true;
	private boolean isOver = true;// 是否下载完成
	/**
	 * Sort type of the last request, written by the background task. Scroll paging reuses it so
	 * that further pages keep the current order.
	 */
	private int currentSort = -1;
	private List<String> cateNameList;
	/**
	 * Server sort column. It keeps its last value when a request's sort type matches none of the
	 * three columns.
	 */
	private String sort = "";
	private TextView cartNumTextView;
	private String cate_id = "";//一级目录分类id
	/**
	 * Sort layout clicked last, so that its pressed look can be undone when another sort layout is
	 * chosen.
	 */
	private View lastView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		builder = AppContext.getInstance().getFirstPageBuilder();
		cate_id = getIntent().getStringExtra("cate_id");
		initView();
		lastBtnBG = new HashMap<>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		
		// Initial load: page 1 of the current category, replacing the grid. Sort type -1 matches
		// no column, so getOrder gives "ASC" and sort stays empty.
		getProductList(currentPosition, 1, NEW_PAGE, -1);
	}
	private void initView(){
		cartNumTextView = (TextView) findViewById(R.id.cartNumTextView);
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB  = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB  = (ImageButton) findViewById(R.id.userCenterPage);
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		
		priceLayout = (LinearLayout) findViewById(R.id.market_productPriceLayout);
		saleVolumnLayout = (LinearLayout)findViewById(R.id.market_saleVolumeLayout);
		commentLayout = (LinearLayout) findViewById(R.id.market_commentLayout);
		
		priceLayout.setOnClickListener(new SortBtnOnClickListener());
		saleVolumnLayout.setOnClickListener(new SortBtnOnClickListener());
		commentLayout.setOnClickListener(new SortBtnOnClickListener());
		adapter = new MarketProductListAdapter(this);
		cateNameList = new ArrayList<>();
		pages = new ArrayList<>();
		// Index i of cateNameList and pages lines up with index i of the builder's category list.
		for(int i = 0 ; i < builder.getCategory_list().size(); i++){
			cateNameList.add(builder.getCategory_list().get(i).getName());
			pages.add(1);
		}
		mListView = (GridView) findViewById(R.id.marketProductListView);
		mListView.setSelector(getResources().getDrawable(android.R.color.transparent));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isOver) {
					if (pList != null) { // 判断是否开始请求
						// A further page is asked for only when the last adapter item is visible,
						// no page load is running (isOver) and the last page was not empty.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							//判断页面是否需要请求
							if (isNeedRefresh) {
								// The counter is raised before the request. getProductList then
								// clears isOver, so further scroll callbacks during the load do
								// nothing.
								currentCatesPage++;
								getProductList(currentPosition, currentCatesPage, THIS_PAGE, currentSort);
							}
						}
					}
				}
			}
		});
		
		//跳转item加载商品详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// This local pList shadows the activity's list field and holds only the clicked
				// item.
				ProductList pList = (ProductList)parent.getItemAtPosition(position);
				Intent intent = new Intent(MarketActivity.this, ProductDetailActivity.class);
				intent.putExtra(AppConstants.PRODUCT_ID, pList.getGoods_id());
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so that a cart count changed on another screen shows here.
		cartNumTextView.setText(AppContext.getInstance().getCartGoodsNum());
	}
	/**
	 * 确定排序类型
	 * @param sortType
	 */
	private String getOrder(int sortType){
		if (sortType == SORT_TYPE_COMMENT) {
			if (isCommentDESC) {
				return "DESC";
			}else{
				return "ASC";
			}
		} else if (sortType == SORT_TYPE_PRICE) {
			if (isPricedDESC) {
				return "DESC";
			}else{
				return "ASC";
			}
		} else if (sortType == SORT_TYPE_SALE) {
			if (isSaleDESC) {
				return "DESC";
			}else{
				return "ASC";
			}
		}
		return "ASC";
	}
	/**
	 * Starts a background load. Only a further page (page > 1) for the current position clears
	 * isOver, which locks scroll paging until onPostExecute or a failure sets it again.
	 */
	private void getProductList(int position , int page , int type , int sortType ){
		if (position == currentPosition) {
			if (page > 1) {
				isOver = false;
			}
		}
		getInfoAsyncTask = new GetInfoAsyncTask(position , page , type , sortType);
		getInfoAsyncTask.execute();
	}
	public void macketBack(View v){
		finish();
	}
	public void macketCategory(View v){
		// Opened from a home ad there are no sibling categories (cate_data) to show.
		if (getIntent().hasExtra("cate_data")) {
			showExplain();
		}
	}
	/**
	 * 分类对话框
	 */
	private void showExplain() {
		// The dialog is created before its content because makeGridViewInPageView passes
		// categoryDialog to each grid adapter.
		categoryDialog = new Dialog(this, R.style.FullScreenDialog);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 400);
		categoryDialog.setContentView(makePageView(this), params);
		categoryDialog.show();
	}
	private View makePageView(Context context){
		// Reads the sub-category list from the intent; macketCategory shows this dialog only when
		// that extra exists.
		dataList = (ArrayList<MarketCenterMainItemSecond>) getIntent().getSerializableExtra("cate_data");
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewPager myPager = new ViewPager(context);
		List<ViewGroup> layouts = new ArrayList<ViewGroup>(); 
		ArrayList<MarketCenterMainItemSecond> mylist = new ArrayList<MarketCenterMainItemSecond>();
		// Splits the sub-categories into grid pages of PER_ITEM. Example: 20 items give pages of
		// 9, 9 and 2. A list of 9 or fewer becomes a single page.
		if (dataList.size() > PER_ITEM) {
			for (int i = 0; i < dataList.size(); i++) {
				mylist.add(dataList.get(i));
				if (mylist.size() % PER_ITEM == 0) {
					// A copy is passed because mylist is cleared and refilled for the next page.
					ArrayList<MarketCenterMainItemSecond> list = new ArrayList<MarketCenterMainItemSecond>();
					list.addAll(mylist);
					makeGridViewInPageView(layouts, mInflater, list);
					mylist.clear();
				}
			}
			// Adds the items left over after the last full page.
			ArrayList<MarketCenterMainItemSecond> list = new ArrayList<MarketCenterMainItemSecond>();
			list.addAll(mylist);
			makeGridViewInPageView(layouts, mInflater, list);
			mylist.clear();
		}else {
			mylist.addAll(dataList);
			makeGridViewInPageView(layouts, mInflater, mylist);
		}
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(layouts);
		myPager.setAdapter(pagerAdapter);
		return myPager;
	}
	private void makeGridViewInPageView(List<ViewGroup> layouts , LayoutInflater mInflater , ArrayList<MarketCenterMainItemSecond> mylist){
		// Each page gets its own inflated layout and adapter. Its root RelativeLayout is what the
		// ViewPagerAdapter receives.
		View layout = mInflater.inflate(R.layout.view_pager_gridview_second, null);
		RelativeLayout relativeLayout = (RelativeLayout)layout.findViewById(R.id.view_pager_gridview_second);
		GridView gridView = (GridView)layout.findViewById(R.id.view_pager_gridview_second_gv);
		gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
		MarkekCenterGridviewSecondAdapter adapter = new MarkekCenterGridviewSecondAdapter(this , categoryDialog);
		adapter.setList(mylist);
		gridView.setAdapter(adapter);
		layouts.add(relativeLayout);
	}
	// 点击底部的点击事件
	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			// Restores the previously pressed footer button to its normal drawable from lastBtnBG
			// before the new button is recorded.
			View lastBtn = findViewById(lastFooterBtnId);// 获取上一个底部按钮然后更改背景
			if (lastBtn != null) {
				lastBtn.setBackgroundResource(lastBtnBG.get(lastFooterBtnId));
			}
			lastFooterBtnId = id;

			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				// The home button only closes this screen.
				finish();
				break;
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {  //未登录状态
					// When no user is logged in, a toast is shown and the login screen opens
					// instead of the message screen.
					AppUIHelper.ToastMessageMiddle(MarketActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				}else {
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
			default:
				break;
			}
			// Any chosen target screen is started and this activity is closed, so it does not stay
			// under the new screen.
			if (clazz != null) {
				Intent intent = new Intent(MarketActivity.this, clazz);
				startActivity(intent);
				finish();
			}

		}
	}

	private class SortBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (lastView != null) { // 如果lastView == null也就是点击第一次，不进行下面操作。
				// The previous sort layout's tag holds its last direction, which picks the
				// unpressed drawable to restore.
				if (lastView != v) { //如果点击的View 和上次一样，那么照常操作，不一样，就要把以前选中的View还原到默认效果。
					if (lastView.getTag().equals("up")) {
						lastView.setBackgroundResource(R.drawable.class_bg_up); //用于查看lastView上次的状态
					}else {
						lastView.setBackgroundResource(R.drawable.class_bg_down); //恢复原状
					}
				}
			}
			lastView = v;
			switch (id) {
			case R.id.market_productPriceLayout:
				// The arrow and tag follow the new direction. The "up" image goes with a flag set
				// to false, which getOrder turns into "ASC".
				if (isPricedDESC) {
					v.setBackgroundResource(R.drawable.class_bg_up_pressed);
					v.setTag("up"); //用于储存当前状态
					isPricedDESC = false; //每次点击后，把这个 状态改掉【升序】/【降序】
				}else {
					v.setBackgroundResource(R.drawable.class_bg_down_pressed);
					v.setTag("down");
					isPricedDESC = true; //【降序】状态
				}
				// A sort change always reloads from page 1 and replaces the grid.
				getProductList(currentPosition, 1, NEW_PAGE, SORT_TYPE_PRICE);
				break;
			case R.id.market_saleVolumeLayout:
				if (isSaleDESC) {
					v.setBackgroundResource(R.drawable.class_bg_up_pressed);
					v.setTag("up");
					isSaleDESC = false;
				}else {
					v.setBackgroundResource(R.drawable.class_bg_down_pressed);
					v.setTag("down");
					isSaleDESC = true;
				}
				getProductList(currentPosition, 1, NEW_PAGE, SORT_TYPE_SALE);
				break;
			case R.id.market_commentLayout:
				if (isCommentDESC) {
					v.setBackgroundResource(R.drawable.class_bg_up_pressed);
					v.setTag("up");
					isCommentDESC = false;
				}else {
					v.setBackgroundResource(R.drawable.class_bg_down_pressed);
					v.setTag("down");
					isCommentDESC = true;
				}
				getProductList(currentPosition, 1, NEW_PAGE, SORT_TYPE_COMMENT);
				break;
			default:
				break;
			}
		}
		
	}

	private class GetInfoAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Raw server response, written by doInBackground and parsed in onPostExecute.
		 */
		private String results;
		/**
		 * Load kind from the caller. A request error in the background overwrites it with
		 * AppConstants.FAILED, and onPostExecute checks that value.
		 */
		private int type;
		private int page;
		private int position;
		private int sortType;
		private boolean isCancel = false;

		public GetInfoAsyncTask(int position, int page, int type , int sortType) {  //4个参数
			super();
			this.type = type;
			this.page = page;
			this.position = position;
			this.sortType = sortType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String cid = "";
				
				String order = getOrder(sortType);
				
				if (sortType == SORT_TYPE_COMMENT) {
					sort = "comment_num";
				}else if (sortType == SORT_TYPE_PRICE) {
					sort = "shop_price";
				}else if (sortType == SORT_TYPE_SALE) {
					sort = "sale_num";
				}
				// Set here on the background thread; the scroll listener reads it on the UI thread
				// for later pages.
				currentSort = sortType;
				
				// With no category id in the intent, position indexes the builder's category list;
				// otherwise the intent's id is used as given.
				if (cate_id == null || cate_id.equals("")) {
					cid = builder.getCategory_list().get(position).getId();
					results = AppClient.getProductList(cid, page + "", sort, order);
				}else {
					results = AppClient.getProductList(cate_id, page + "", sort, order);
				}
				
			} catch (MyException e) {
				type = AppConstants.FAILED;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			isCancel = true;
			// The shared progress field holds the dialog from the latest onPreExecute.
			progress.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isCancel) {
				progress.dismiss();
				if (type != AppConstants.FAILED) {
					try {
						// A first-page load reopens paging, resets the page counter and sets the
						// adapter again on the grid.
						if (type == NEW_PAGE) {
							isOver = true;
							isNeedRefresh = true;
							pList = JsonParser.getProductList(results);
							adapter.setList((ArrayList<ProductList>) pList);
							mListView.setAdapter(adapter);
							currentCatesPage = 1;
						} else 	if (type == AppConstants.ADD_TOCART_OK){
							ProductUpdateResponse rb = (ProductUpdateResponse)JsonParser.getProductList(results);
							AppUIHelper.ToastMessageMiddle(MarketActivity.this, rb.getErr_msg());
							AppContext.getInstance().saveCartGoodsNum(rb.getCart_goods_number());
							cartNumTextView.setText(rb.getCart_goods_number());
						} else if (type == THIS_PAGE) {
							isOver = true;
							// An empty (or blank) further page means there are no more products, so
							// paging stops.
							List<ProductList> more = JsonParser.getProductList(results);
							// Items are appended in place to pList, the list the adapter was
							// given, and notifyDataSetChanged redraws the grid.
							if (more != null && more.size() != 0) {
								pList.addAll(more);
								adapter.notifyDataSetChanged();
							}else {
								isNeedRefresh = false;
							}
							
						}
					} catch (MyException e) {
						// A parse error shows a data-error toast but leaves isOver and the page
						// counter as they are.
						AppUIHelper.ToastMessageMiddle(MarketActivity.this, "数据错误");
					}
					
				} else {
					// A failed further page frees the scroll loader and is asked for again.
					if (page > 1) {
						isOver = true;
						currentCatesPage--;
					}
					AppUIHelper.ToastMessageMiddle(MarketActivity.this, "网络连接失败，请检查网络设置");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled by the user and stays up until onPostExecute or
			// onCancelled dismisses it.
			progress = ProgressDialog.show(MarketActivity.this, "", "加载中");
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancels the most recently started task held in the activity field, which is
					// not always this one.
					getInfoAsyncTask.cancel(true);
				}

			});
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
}
