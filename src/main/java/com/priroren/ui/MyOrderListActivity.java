/*
 * Shows the logged-in user's orders as a paged list, filtered by order type and search text, and
 * lets the user cancel or confirm an order or put its goods back into the cart. loadData fetches
 * one page on a background thread and posts the parsed result to handler. On the UI thread,
 * handler appends the orders to orderList, which the adapter shares. A refresh increments
 * reflushCount, so replies from earlier requests are ignored. Order actions run on their own
 * threads and report to operationHandler, which shows a toast and reloads the list after a
 * success. Every operation stores its dialog in the one progress field.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.OrderListAdapter;
import com.priroren.bean.OrderInfo;
import com.priroren.bean.OrderInfoResponse;
import com.priroren.bean.ResponseBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends BaseActivity
{
	/**
	 * The first two codes go to handler. The other two go to operationHandler, where FAILED also
	 * reports cancel or confirm errors; they are kept apart from the server status codes 0 to 3
	 * that operationHandler receives directly.
	 */
	private static final int ACTION_APP_GET_USER_ORDERS_SUCCESS = 1;
	private static final int ACTION_APP_GET_USER_ORDERS_FAILED = 2;
	private static final int ACTION_APP_RE_PURCHASE_SUCCESS = 999;
	private static final int ACTION_APP_RE_PURCHASE_FAILED = 998;
	private ListView orderListview;
	private OrderListAdapter orderListAdapter;
	private EditText searchEditText;
	/**
	 * The adapter holds this same list object, which is only cleared or appended to and never
	 * reassigned, so notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<OrderInfo> orderList = new ArrayList<OrderInfo>();
	private int currentSelectedOrderType = AppConstants.ORDER_TYPE_ALL;// 当前选中的订单类型
	/**
	 * The 1-based page requested next; the scroll listener increments it, a refresh resets it to 1
	 * and a failed load steps it back.
	 */
	int pageIndex = 1;
	/**
	 * Taken from the last non-empty page's page_info; starting at 1 means a bottom scroll before
	 * any data arrives requests nothing beyond page 1.
	 */
	private int sumPagesCount = 1;
	// 第几次刷新，之前刷新的请求返回时不再处理
	private int reflushCount;
	/**
	 * Shared by list loading and the order operations; each new dialog replaces the reference to
	 * the previous one.
	 */
	private ProgressDialog progress;
	private LinearLayout orderMenuAll;
	private LinearLayout orderMenuConfirmed;
	private LinearLayout orderMenuNotConfirm;
	private LinearLayout orderMenuinValid;
	private TextView orderNumberAll;
	private TextView orderNumberNotConfirm;
	private TextView orderNumberConfirmed;
	private TextView orderNumberinValid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				// Reacting only to ACTION_UP loads once per Enter press, not once for the press
				// and once for the release; returning false still lets the EditText handle the
				// key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					System.out.println("==================keyCode=" + keyCode);
					loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
				}
				return false;
			}
		});
		orderMenuAll = (LinearLayout) findViewById(R.id.orderMenuAll);

		orderMenuConfirmed = (LinearLayout) findViewById(R.id.orderMenuConfirmed);
		orderMenuNotConfirm = (LinearLayout) findViewById(R.id.orderMenuNotConfirm);

		orderMenuinValid = (LinearLayout) findViewById(R.id.orderMenuinValid);

		orderNumberAll = (TextView) findViewById(R.id.orderNumberAll);
		orderNumberNotConfirm = (TextView) findViewById(R.id.orderNumberNotConfirm);
		orderNumberConfirmed = (TextView) findViewById(R.id.orderNumberConfirmed);

		orderNumberinValid = (TextView) findViewById(R.id.orderNumberinValid);
		orderListview = (ListView) findViewById(R.id.orderListview);
		orderListAdapter = new OrderListAdapter(this);
		orderListAdapter.setList(orderList);
		orderListview.setAdapter(orderListAdapter);
		orderListview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 滚动到底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
				{
					pageIndex++;
					if (pageIndex <= sumPagesCount)
					{
						loadData(false, currentSelectedOrderType, searchEditText.getText().toString());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});

		// The first load shows all order types, using whatever search text the field holds.
		loadData(true, currentSelectedOrderType, searchEditText.getText().toString());

	}

	public void onSearchClick(View v)
	{
		loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
	}

	/**
	 * When isReflush is true, the list is cleared, paging restarts at page 1 and the refresh
	 * counter moves on. The counter value captured here travels in arg1, so handler drops replies
	 * from any request made before a later refresh. pageIndex is read when the thread runs, not
	 * when this method is called.
	 */
	private void loadData(final boolean isReflush, final int orderType, final String searchWords)
	{
		if (isReflush)
		{
			orderList.clear();
			orderListAdapter.notifyDataSetChanged();
			pageIndex = 1;
			reflushCount++;
		}
		final int reflush = reflushCount;

		System.out.println("第" + pageIndex + "页数据");
		// Each call shows a new cancelable dialog so the user can dismiss it while waiting.
		progress = ProgressDialog.show(MyOrderListActivity.this, "", "加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					// The network call runs off the UI thread; the login user's id is passed as
					// both of the first two arguments.
					String jsonData = AppClient.app_get_user_orders(String.valueOf(AppContext.getInstance().getLoginUser().getUser_id()), String.valueOf(AppContext.getInstance()
							.getLoginUser().getUser_id()), pageIndex, AppConstants.PAGE_SIZE, orderType, searchWords);

					if (StringUtils.isNotBlank(jsonData))
					{
						OrderInfoResponse orderInfoResponse = JsonParser.getOrderList(jsonData);
						Message msg = new Message();
						msg.what = ACTION_APP_GET_USER_ORDERS_SUCCESS;
						msg.obj = orderInfoResponse;
						msg.arg1 = reflush;
						handler.sendMessage(msg);
					}
					else
					{
						// A blank reply is sent as code 0 with the refresh stamp, so handler only
						// dismisses the dialog and steps the page back.
						handler.sendMessage(handler.obtainMessage(0, reflush, 0));
					}
				}
				catch (MyException e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_USER_ORDERS_FAILED;
					msg.obj = e;
					msg.arg1 = reflush;
					handler.sendMessage(msg);
				}
			}

		}.start();

	}

	/**
	 * Created on the UI thread, so list and adapter updates from the loader thread happen here.
	 * Every message of the latest refresh dismisses the loading dialog, including code 0 from a
	 * blank response, which no case handles.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// For example, if switching tabs raised reflushCount from 3 to 4, a late reply stamped
			// 3 returns here without touching the list.
			if (msg.arg1 != reflushCount)
			{
				return;
			}
			// 隐藏progress
			if (progress != null && progress.isShowing())
			{
				progress.dismiss();
			}
			// 下一页没有取到，下次滑到底部时重新请求
			if (msg.what != ACTION_APP_GET_USER_ORDERS_SUCCESS && pageIndex > 1)
			{
				pageIndex--;
			}
			switch (msg.what)
			{
				case ACTION_APP_GET_USER_ORDERS_SUCCESS:
					OrderInfoResponse orderInfoResponse = (OrderInfoResponse) msg.obj;
					// An empty or missing order list leaves both the rows and sumPagesCount
					// unchanged.
					if (orderInfoResponse.getOrder_list() != null && orderInfoResponse.getOrder_list().size() > 0)
					{
						orderList.addAll(orderInfoResponse.getOrder_list());

						sumPagesCount = orderInfoResponse.getPage_info().getPage_count();
						orderListAdapter.notifyDataSetChanged();
					}

					break;
				case ACTION_APP_GET_USER_ORDERS_FAILED:
					((MyException) msg.obj).makeToast(MyOrderListActivity.this);
					break;

			}

		}
	};

	/**
	 * 订单列表头部 全部 待确认 已确认 无效的点击事件
	 * 
	 * @param v
	 */
	public void onHeaderMenuClick(View v)
	{
		// Highlights the tapped tab, resets the other three, remembers the order type and reloads
		// from page 1 with the current search text; other view ids are ignored.
		switch (v.getId())
		{
			case R.id.orderMenuAll:// 全部
				orderMenuAll.setBackgroundResource(R.drawable.class__bg_pressed);
				orderMenuConfirmed.setBackgroundResource(R.drawable.class_bg);
				orderMenuNotConfirm.setBackgroundResource(R.drawable.class_bg);
				orderMenuinValid.setBackgroundResource(R.drawable.class_bg);
				currentSelectedOrderType = AppConstants.ORDER_TYPE_ALL;

				loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
				break;
			case R.id.orderMenuNotConfirm:// 未确认
				orderMenuAll.setBackgroundResource(R.drawable.class_bg);
				orderMenuConfirmed.setBackgroundResource(R.drawable.class_bg);
				orderMenuNotConfirm.setBackgroundResource(R.drawable.class__bg_pressed);
				orderMenuinValid.setBackgroundResource(R.drawable.class_bg);
				currentSelectedOrderType = AppConstants.ORDER_TYPE_NOT_CONFIRM;

				loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
				break;
			case R.id.orderMenuConfirmed:// 已确认
				orderMenuAll.setBackgroundResource(R.drawable.class_bg);
				orderMenuConfirmed.setBackgroundResource(R.drawable.class__bg_pressed);
				orderMenuNotConfirm.setBackgroundResource(R.drawable.class_bg);
				orderMenuinValid.setBackgroundResource(R.drawable.class_bg);
				currentSelectedOrderType = AppConstants.ORDER_TYPE_CONFIRMED;

				loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
				break;
			case R.id.orderMenuinValid:// 无效
				orderMenuAll.setBackgroundResource(R.drawable.class_bg);
				orderMenuConfirmed.setBackgroundResource(R.drawable.class_bg);
				orderMenuNotConfirm.setBackgroundResource(R.drawable.class_bg);
				orderMenuinValid.setBackgroundResource(R.drawable.class__bg_pressed);
				currentSelectedOrderType = AppConstants.ORDER_TYPE_INVALID;

				loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
				break;
			default:
				break;
		}

	}

	/**
	 * 取消或确认订单
	 * 
	 * @param orderId
	 * @param confirmOrCancel
	 */
	public void doCancelOrConfirmOrder(String orderId, int confirmOrCancel)
	{
		// The dialog cannot be cancelled, so the user waits until operationHandler dismisses it.
		progress = ProgressDialog.show(MyOrderListActivity.this, "", "处理中,请稍后...");
		progress.setCancelable(false);
		new OperationCancelOrConfirmOrder(orderId, confirmOrCancel).start();
	}

	/**
	 * Sends the server's numeric status straight to operationHandler as the message code; JSON and
	 * blank-reply errors become MyException and are reported as ACTION_APP_RE_PURCHASE_FAILED.
	 */
	class OperationCancelOrConfirmOrder extends Thread
	{
		String orderId;
		int confirmOrCancel;

		public OperationCancelOrConfirmOrder(String orderId, int confirmOrCancel)
		{

			this.orderId = orderId;
			this.confirmOrCancel = confirmOrCancel;
		}

		@Override
		public void run()
		{
			// Obtained in advance but sent only on the failure path; success sends a separate
			// empty message.
			Message msg = operationHandler.obtainMessage();
			try
			{
				String responseString = AppClient.app_cancel_order(orderId, confirmOrCancel);
				if (StringUtils.isNotBlank(responseString))
				{
					try
					{
						String returnCode = new JSONObject(responseString).getString("status");
						// The status string is parsed into an int and used as msg.what, so status
						// 0 reaches the success branch.
						operationHandler.sendEmptyMessage(Integer.parseInt(returnCode));

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						throw MyException.exc(e);
					}

				}
				else
				{
					// An empty reply counts as a data error and reaches the catch below.
					throw MyException.data(null);
				}
			}
			catch (MyException e)
			{
				e.printStackTrace();
				msg.what = ACTION_APP_RE_PURCHASE_FAILED;
				msg.obj = e;
				operationHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Dismisses the dialog for every message. Code 0 reloads the current tab from page 1 with the
	 * current search. Codes 1 to 3 and re-purchase success show fixed toasts. A failure shows its
	 * exception's toast, and any other code only closes the dialog.
	 */
	private Handler operationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			progress.dismiss();
			System.out.println("msg.what=>" + msg.what);
			if (msg.what == 0)
			{
				// 刷新列表
				AppUIHelper.ToastMessageMiddle(MyOrderListActivity.this, "操作成功");
				loadData(true, currentSelectedOrderType, searchEditText.getText().toString());
			}
			else if (1 == msg.what)
			{
				AppUIHelper.ToastMessageMiddle(MyOrderListActivity.this, "参数错误");

			}
			else if (2 == msg.what)
			{
				AppUIHelper.ToastMessageMiddle(MyOrderListActivity.this, "用户信息校验错误");

			}
			else if (3 == msg.what)
			{
				AppUIHelper.ToastMessageMiddle(MyOrderListActivity.this, "取消失败");
			}
			else if (ACTION_APP_RE_PURCHASE_SUCCESS == msg.what)
			{
				AppUIHelper.ToastMessageMiddle(MyOrderListActivity.this, "已添加至购物车");
			}
			else if (ACTION_APP_RE_PURCHASE_FAILED == msg.what)
			{
				MyException exception = (MyException) msg.obj;
				exception.makeToast(MyOrderListActivity.this);
			}
		}
	};

	/**
	 * 重新购买
	 * 
	 * @param orderID
	 */
	public void addGoodsToCartByOrderID(final String orderID)
	{
		// Without a logged-in user, no request is made and the login screen opens instead.
		if (AppContext.getInstance().getLoginUser() == null)
		{
			AppUIHelper.ToastMessageMiddle(this, "请先登录！");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		else
		{
			progress = ProgressDialog.show(this, "", "处理中,请稍后...");
			progress.setCancelable(false);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						String jsonData = AppClient.app_re_purchase(orderID);
						ResponseBuilder responseBuilder = JsonParser.getResponse(jsonData);
						// A reply that cannot be parsed is treated as a data error.
						if (responseBuilder == null)
						{
							throw MyException.data(null);
						}

						// A status other than RESPONSE_OK wraps the server's err_msg in a
						// MyException, so the handler's failure branch shows it as a toast.
						if (responseBuilder.getStatus() == AppConstants.RESPONSE_OK)
						// 成功
						{
							Message msg = new Message();
							msg.what = ACTION_APP_RE_PURCHASE_SUCCESS;
							operationHandler.sendMessage(msg);
						}
						else
						{
							Message msg = new Message();
							msg.what = ACTION_APP_RE_PURCHASE_FAILED;
							msg.obj = MyException.retMSG(new Exception(responseBuilder.getErr_msg()));
							operationHandler.sendMessage(msg);
						}
					}
					catch (MyException e)
					{
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ACTION_APP_RE_PURCHASE_FAILED;
						msg.obj = e;
						operationHandler.sendMessage(msg);
					}
				}

			}.start();
		}
	}

	/**
	 * Bound to the back button; it just closes this screen.
	 */
	public void back(View v)
	{
		this.finish();
	}
}
