/*
 * Shows the user's orders one page at a time, with two buttons switching between type 1 and type 2
 * lists. loadData runs each request on a new thread and posts the parsed page to the handler,
 * which appends the rows on the main thread. Each full refresh, from onResume or either switch
 * button, clears the list and increments reflushCount. The handler drops any reply tagged with an
 * older count. Scrolling to the last row and stopping there requests the next page while pageIndex
 * stays within sumPagesCount.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.adapter.OrderListNewAdapter;
import com.priroren.bean.UserCenterOrderItem;
import com.priroren.bean.UserCenterOrderList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;

public class UserCenterOrderListActivity extends BaseActivity{
	
	private ListView orderListview;
	/**
	 * Backing list shared with the adapter; pages are appended in place, so notifyDataSetChanged
	 * must follow each change.
	 */
	private ArrayList<UserCenterOrderItem> orderList = new ArrayList<UserCenterOrderItem>();
	private OrderListNewAdapter orderListAdapter;
	private Button btn_switch_in;
	private Button btn_switch_out;
	private ProgressDialog progress;
	/**成功获取订单列表*/
	private static final int ACTION_APP_GET_USER_ORDERS_SUCCESS = 1;
	/**获取订单列表出错*/
	private static final int ACTION_APP_GET_USER_ORDERS_FAILED = 2;
	/**
	 * Order kind sent to the server: 1 while the in switch is selected, 2 for out.
	 */
	private int type;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_order_list);
		initView();
	}
	
	private void initView() {
		orderListview = (ListView) findViewById(R.id.order_list_orderListview);
		btn_switch_in=(Button) findViewById(R.id.order_list_switch_in);
		btn_switch_out=(Button) findViewById(R.id.order_list_switch_out);
		
		orderListAdapter=new OrderListNewAdapter(this);
		orderListAdapter.setList(orderList);
		orderListview.setAdapter(orderListAdapter);
		orderListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// The page number is advanced before the check, so it names the page about to
					// be requested; e.g. with two pages and pageIndex 2, scrolling down makes it 3
					// and no request is sent.
					pageIndex++;
					if (pageIndex <= sumPagesCount) {
						loadData(false);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		
	}
	/**
	 * Every return to the screen resets to type 1 and reloads from page 1.
	 */
	protected void onResume() {
		super.onResume();
		type=1;
		btn_switch_in.setBackgroundResource(R.drawable.order_list_switch_in_selected);
		btn_switch_out.setBackgroundResource(R.drawable.order_list_switch_out);
		loadData(true);
	}
	//当前第几页的数据
	int pageIndex = 1;
	//总计多少页数据
	private int sumPagesCount=1;
	//第几次刷新，之前刷新的请求返回时不再处理
	private int reflushCount;
	private void loadData(boolean isReflush) {
		if (isReflush) {
			orderList.clear();
			orderListAdapter.notifyDataSetChanged();
			pageIndex=1;
			reflushCount++;
		}
		// The refresh count is copied now so that the reply can be matched against any later
		// refresh.
		final int reflush=reflushCount;
		System.out.println("第"+pageIndex+"页数据");
		progress=ProgressDialog.show(this, "", "加载数据,请稍后...");
		// The user can dismiss the dialog, but the request still runs and its rows are still
		// added, unless the list has been refreshed since.
		progress.setCancelable(true);
		new Thread(){
			public void run() {
				try {
					// type and pageIndex are read when the thread runs.
					String jsonData = AppClient.app_get_user_orders_by_time(type+"", pageIndex+"", "");
					if (StringUtils.isNotBlank(jsonData)) {
						UserCenterOrderList results = JsonParser.getOrderListByTime(jsonData);
						Message msg = new Message();
						msg.what = ACTION_APP_GET_USER_ORDERS_SUCCESS;
						msg.obj = results;
						msg.arg1 = reflush;
						handler.sendMessage(msg);
						
					} else {
						//服务器没有返回数据
						handler.sendMessage(handler.obtainMessage(0, reflush, 0));
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_USER_ORDERS_FAILED;
					msg.obj = e;
					msg.arg1 = reflush;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply from before the latest refresh is dropped before it can touch the list or
			// the page counters.
			if(msg.arg1!=reflushCount) return;
			if(progress!=null){
				if(progress.isShowing()) progress.dismiss();
			}
			//下一页没有取到，下次滑到底部时重新请求
			if(msg.what!=ACTION_APP_GET_USER_ORDERS_SUCCESS&&pageIndex>1) pageIndex--;
			switch (msg.what) {
			case ACTION_APP_GET_USER_ORDERS_SUCCESS://获取网络数据成功
				UserCenterOrderList results=(UserCenterOrderList)msg.obj;
				if (results.getOrder_list()!=null&&results.getOrder_list().size()>0) {
					orderList.addAll(results.getOrder_list());
					// The page count is updated only from a non-empty page, so an empty reply
					// keeps the previous total.
					sumPagesCount=results.getPage_info().getPage_count();
					orderListAdapter.notifyDataSetChanged();
				}
				break;
			case ACTION_APP_GET_USER_ORDERS_FAILED:
				((MyException)msg.obj).makeToast(UserCenterOrderListActivity.this);
				break;
			
			}
		}
	};
	public void back(View v){
		finish();
	}

	public void onSwitchIn(View v){
		btn_switch_in.setBackgroundResource(R.drawable.order_list_switch_in_selected);
		btn_switch_out.setBackgroundResource(R.drawable.order_list_switch_out);
		// type is set before loadData because the worker thread reads this field when it builds
		// the request.
		type=1;
		loadData(true);
	}
	public void onSwitchOut(View v){
		btn_switch_in.setBackgroundResource(R.drawable.order_list_switch_in);
		btn_switch_out.setBackgroundResource(R.drawable.order_list_switch_out_selected);
		type=2;
		loadData(true);
	}

}
