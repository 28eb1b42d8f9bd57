/*
 * Shows the user's account change history as a list that grows one server page at a time. onCreate
 * binds the adapter to dataList and asks for page 1. Reaching the bottom of the list while idle
 * asks for the next page, as long as pageIndex stays within sumPagesCount. loadData fetches and
 * parses on a worker thread and posts the result to handler. The handler runs on the main thread,
 * where it dismisses the dialog, appends rows and updates the page count, and pageIndex and
 * sumPagesCount are the paging state these three paths share.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.adapter.AccountInfoListAdapter;
import com.priroren.bean.AccountInfo;
import com.priroren.bean.AccountInfoResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;

/**
 * 帐号变更明细 /交易明细
 * 
 * @ClassName: AccountHistoryListActivity
 *
 */
public class AccountHistoryListActivity extends BaseActivity {

	/**
	 * Message codes sent by the worker in loadData; a blank reply is sent as code 0, which the
	 * handler treats as neither.
	 */
	private static final int ACTION_USER_ACCOUNT_LIST_SUCCESS = 1;
	private static final int ACTION_USER_ACCOUNT_LIST_FAILED = 2;

	private ListView changeList;
	private ProgressDialog progress;
	private AccountInfoListAdapter accountInfoListAdapter;
	/**
	 * The list given to the adapter in onCreate; the handler appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<AccountInfo> dataList = new ArrayList<AccountInfo>();

	/**
	 * Page numbers start at 1. Scrolling to the bottom advances this value, a failed page steps it
	 * back and loadData(true) resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Total pages as last reported in the reply's page_info; until the first reply arrives,
	 * scrolling cannot request past page 1.
	 */
	private int sumPagesCount = 1;// 总页数 , 初始1页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_history);
		changeList = (ListView) findViewById(R.id.changeList);
		accountInfoListAdapter = new AccountInfoListAdapter(
				AccountHistoryListActivity.this);
		accountInfoListAdapter.setList(dataList);
		changeList.setAdapter(accountInfoListAdapter);

		changeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bottom is reached when the last visible position equals count - 1, so with
				// 10 rows that is position 9. Checking only on the idle state gives one check per
				// scroll gesture rather than one per frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					pageIndex += 1;
					// Example: with 3 pages and pageIndex 2, the increment gives 3 and page 3
					// loads; at the next bottom it gives 4 and nothing is requested.
					if (pageIndex <= sumPagesCount) {
						// 下一页数据
						loadData(false);
					} 
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 加载数据(是否刷新数据，也就是是否清空原有数据)
		loadData(true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// A next page that did not come is asked for again on the next scroll to the bottom.
			if (msg.what != ACTION_USER_ACCOUNT_LIST_SUCCESS && pageIndex > 1) {
				pageIndex--;
			}
			switch (msg.what) {
			case ACTION_USER_ACCOUNT_LIST_SUCCESS:
				// 成功处理
				AccountInfoResponse accountInfoResponse = (AccountInfoResponse) msg.obj;
				// Refreshed on every successful page, so the next bottom-of-list check uses the
				// latest count.
				sumPagesCount = accountInfoResponse.getPage_info()
						.getPage_count();
				// A missing or empty account list on success leaves the rows as they were.
				if (accountInfoResponse.getAccount_list() != null
						&& accountInfoResponse.getAccount_list().size() > 0) {
					dataList.addAll(accountInfoResponse.getAccount_list());
					accountInfoListAdapter.notifyDataSetChanged();
				}
				break;
			case ACTION_USER_ACCOUNT_LIST_FAILED:
				// 失败处理
				((MyException) msg.obj)
						.makeToast(AccountHistoryListActivity.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void loadData(boolean isReflush) {
		// A refresh starts over: rows are cleared and page 1 is requested.
		if (isReflush) {
			dataList.clear();
			pageIndex = 1;
		}
		System.out.println("第" + pageIndex + "页数据");
		// Each call shows a new dialog and stores it in progress, which the handler dismisses when
		// the reply arrives; being cancelable lets the user close it without stopping the request.
		progress = ProgressDialog.show(AccountHistoryListActivity.this, "",
				"加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The worker reads pageIndex when it runs, so the page fetched is the one set
					// before the thread started.
					String responseString = AppClient.user_account_list(pageIndex);
					Log.d(LOG_TAG, responseString);
					if (StringUtils.isNotBlank(responseString)) {
						AccountInfoResponse accountInfoResponse = JsonParser
								.getAccountInfoList(responseString);
						Message msg = new Message();
						msg.obj = accountInfoResponse;
						msg.what = ACTION_USER_ACCOUNT_LIST_SUCCESS;
						handler.sendMessage(msg);
					} else {
						// A blank reply is sent as code 0: no rows are added, but pageIndex is
						// stepped back just as for a failure.
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					e.printStackTrace();
					// The MyException is passed on so the handler can show it with makeToast on
					// the main thread.
					Message msg = new Message();
					msg.what = ACTION_USER_ACCOUNT_LIST_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public void back(View v) {
		finish();
	}
}
