/*
 * Shows the signed-in user's favourite products as a paged list and opens a product's detail
 * screen when an item is tapped. Each page is fetched and parsed on a background thread, and the
 * result is posted to a handler that runs on the main thread. The handler dismisses the loading
 * dialog, appends the items and updates the page count. Scrolling to the end of the list asks for
 * the next page until the page count is reached, and a failed page lowers pageIndex again so it
 * can be retried.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.FavoriteListAdapter;
import com.priroren.bean.Collection;
import com.priroren.bean.CollectionResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;

/**
 * 收藏商品列表
 */
public class FavoriteListActivity extends BaseActivity {
	/**
	 * Tags on the messages the worker thread posts; the handler switches on them to tell a parsed
	 * page from an error.
	 */
	private static final int ACTION_APP_COLLECTION_LIST_SUCCESS = 1,
			ACTION_APP_COLLECTION_LIST_FAILED = 2;

	private ListView favoriteList;
	private FavoriteListAdapter favoriteListAdapter;
	/**
	 * The adapter is given this same list in onCreate, so adding to or clearing it here and then
	 * calling notifyDataSetChanged is how the rows change.
	 */
	private ArrayList<Collection> dataList = new ArrayList<Collection>();
	private ProgressDialog progress; 

	/**
	 * The page the next load asks for; it starts at 1 and loadData(true) resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Starts at 1, so until a page arrives, scrolling to the end cannot load page 2; it is
	 * replaced by the server's page count only when a page holds items.
	 */
	private int sumPagesCount = 1;

	/**
	 * Created on the main thread with no Looper given, so it handles messages there and may touch
	 * the views and the shared list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 隐藏遮罩层
			if (progress != null && progress.isShowing()) {
				// Done before the switch, so the dialog closes for every message, including code
				// 0, which matches no case.
				progress.dismiss();
			}

			switch (msg.what) {
			case ACTION_APP_COLLECTION_LIST_SUCCESS:
				CollectionResponse collectionResponse = (CollectionResponse) msg.obj;

				if (null != collectionResponse.getCollection_list()
						&& collectionResponse.getCollection_list().size() > 0) {
					dataList.addAll(collectionResponse.getCollection_list());
					favoriteListAdapter.notifyDataSetChanged();
					// With a page count of 3, scrolling to the end loads pages 2 and 3; on the
					// next scroll pageIndex becomes 4, which is above 3, so nothing is loaded.
					sumPagesCount = collectionResponse.getPage_info()
							.getPage_count();
				}

				break;
			case ACTION_APP_COLLECTION_LIST_FAILED:
				// the failed page is asked for again at the next scroll to the end
				pageIndex--;
				((MyException) msg.obj).makeToast(FavoriteListActivity.this);
				break;

			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_list);

		favoriteList = (ListView) findViewById(R.id.favoriteList);
		favoriteListAdapter = new FavoriteListAdapter(this);
		favoriteListAdapter.setList(dataList);
		favoriteList.setAdapter(favoriteListAdapter);
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Collection collection = (Collection) favoriteListAdapter
						.getItem(position);
				Intent intent = new Intent(FavoriteListActivity.this,
						ProductDetailActivity.class);
				intent.putExtra(AppConstants.PRODUCT_ID,
						collection.getGoods_id());
				startActivity(intent);
			}

		});
		favoriteList.setSelector(new ColorDrawable(android.R.color.transparent));
		favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads only when scrolling has stopped and the last row is on screen, which makes
				// one request per stop rather than one for each scroll frame.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					pageIndex++;
					if (pageIndex <= sumPagesCount) {
						loadData(false);
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		loadData(true);
	}

	/**
	 * A refresh empties the list and goes back to page 1 before the request; a plain load leaves
	 * both alone and relies on the caller having already advanced pageIndex.
	 */
	private void loadData(boolean isReflush) {
		if (isReflush) {
			dataList.clear();
			pageIndex = 1;
		}
		System.out.println("第" + pageIndex + "页数据");
		// 加载中遮罩层
		progress = ProgressDialog.show(this, "", "正在努力加载,请稍后...");
		progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// pageIndex is read when the thread runs, not when loadData is called.
					String responseString = AppClient
							.app_collection_list(pageIndex);
					Log.d(LOG_TAG, responseString);

					//转换为 javabean 对象
					if (StringUtils.isNotBlank(responseString)) {
						CollectionResponse collectionResponse = JsonParser
								.getCollectionList(responseString);
						Message msg = new Message();
						msg.obj = collectionResponse;
						msg.what = ACTION_APP_COLLECTION_LIST_SUCCESS;
						handler.sendMessage(msg);
					} else {//服务器端问题？
						// A blank body posts code 0, which matches no case, so only the dialog is
						// dismissed.
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_COLLECTION_LIST_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	public void back(View v) {
		finish();
	}
}
