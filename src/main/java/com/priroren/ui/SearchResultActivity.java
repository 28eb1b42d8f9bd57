/*
 * Shows product search results for the "searchContent" extra of the launching Intent, one page at
 * a time. onCreate fires an INIT load of page 1. When the list is scrolled to its last row, the
 * scroll listener raises page and fires a REFRESH load. getProductList does the network call and
 * the JSON parse on a new thread and posts the outcome to handler, which fills or extends plist on
 * the main thread. The scroll listener, the worker thread and the handler share isOver, page and
 * pageInAll, so that only one page load runs at a time.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.ProductListAdapter;
import com.priroren.bean.ProductList;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.SearchProduct;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity{
	private static final int INIT = 22;
	
	private static final int REFRESH = 11;
	private RelativeLayout layout;
	private LinearLayout saleVolumnLayout;
	private LinearLayout commentLayout;
	private ListView mListView;

	private int currentType = -1;

	private ProductListAdapter adapter;
	/**
	 * Number of the page last asked for, starting at 1.
	 */
	private int page = 1;

	private String searchContent;
	private boolean isNeedRefresh = true;
	/**
	 * Total page count from the INIT reply. It stays -1 until then, which keeps the scroll loader
	 * from asking for more pages.
	 */
	private int pageInAll = -1;

	/**
	 * REFRESH replies append to this list, so a successful INIT must have set it first.
	 */
	private List<ProductList> plist;
	/**
	 * True when no REFRESH load is in flight. The scroll loader sets it false and the REFRESH reply,
	 * or its failure, sets it back to true.
	 */
	private boolean isOver = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		layout = (RelativeLayout) inflater.inflate(R.layout.view_pager_second,
				null);
		setContentView(layout);
		TextView headerTextView = (TextView) layout
				.findViewById(R.id.headerTextView);
		headerTextView.setText("搜索结果");
		searchContent = getIntent().getStringExtra("searchContent");
		initView();
		getProductList(INIT, currentType);

	}

	private void initView() {
		saleVolumnLayout = (LinearLayout) layout
				.findViewById(R.id.pager_saleVolumeLayout);
		commentLayout = (LinearLayout) layout
				.findViewById(R.id.pager_commentLayout);
		saleVolumnLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);

		mListView = (ListView) layout.findViewById(R.id.productListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ProductList ppList = (ProductList) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SearchResultActivity.this,
						ProductDetailActivity.class);
				intent.putExtra(AppConstants.PRODUCT_ID, ppList.getGoods_id());
				startActivity(intent);
			}
		});
		adapter = new ProductListAdapter(this, handler);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires again and again while the last row is visible, and the isOver
				// check lets only the first call start a load.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isOver) {
					if (plist != null) {
						// With pageInAll 3, scrolling to the end loads page 2 and then page 3. At
						// page 3 the test page < pageInAll fails and loading stops.
						if (pageInAll != -1 && page < pageInAll) {
							page++;
							isOver = false;
							getProductList(REFRESH, currentType);
						}
					}
				}
			}

		});
	}

	/**
	 * Runs on the main thread and handles INIT, REFRESH and failure (what 1) replies from
	 * getProductList, and also AppConstants.ADD_TOCART_OK.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				SearchProduct searchResult = (SearchProduct) msg.obj;
				// An empty search leaves plist null and pageInAll at -1, so no later page is ever
				// requested.
				if(searchResult != null && searchResult.getGoos_list()!=null){
					plist = searchResult.getGoos_list();
					adapter.setList((ArrayList<ProductList>) plist);
					mListView.setAdapter(adapter);
					pageInAll = searchResult.getPageInfo().getPage_count();
				}else{
					AppUIHelper.ToastMessageMiddle(SearchResultActivity.this, "无结果");
				}
					
			} else if (msg.what == AppConstants.ADD_TOCART_OK) {
				ProductUpdateResponse rb = (ProductUpdateResponse) msg.obj;
				AppContext.getInstance().saveCartGoodsNum(
						rb.getCart_goods_number());
				AppUIHelper.ToastMessageMiddle(SearchResultActivity.this,
						rb.getErr_msg());
			} else if (msg.what == REFRESH) {
				// The flag is cleared before the data check, so even a reply with no goods frees
				// the scroll loader.
				isOver = true;
				SearchProduct searchResult = (SearchProduct) msg.obj;
				if(searchResult != null && searchResult.getGoos_list()!=null){
					plist.addAll(searchResult.getGoos_list());
					adapter.notifyDataSetChanged();
				}
				
			} else if (msg.what == 1) {
				// A failed page load frees the scroll loader and the same page is asked for again.
				if (!isOver) {
					// An INIT failure arrives with isOver already true, so page stays at 1.
					page--;
					isOver = true;
				}
				((MyException) msg.obj).makeToast(SearchResultActivity.this);
			}
		}
	};

	private void getProductList(final int what, final int sortType) {
		new Thread() {
			// Each call obtains its own Message when the thread object is built. Its what tells
			// the handler how to cast obj.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					if (what == REFRESH) {
						// For REFRESH the flag is also set here, on the worker thread. If
						// isNeedRefresh is false, the thread returns before sending any message.
						isOver = false;
						if (!isNeedRefresh) {
							return;
						}
					}

					String result = AppClient.searchProduct(searchContent, String.valueOf(page));
					msg.what = what;
					msg.obj = JsonParser.getSearchResult(result);
				} catch (MyException e) {
					msg.what = 1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}
