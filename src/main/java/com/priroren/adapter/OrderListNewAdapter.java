/*
 * Lists a user's orders, each row showing order number, time, total fee, a status label and a
 * nested ListView of its goods, with detail, cancel and pay buttons. Cancel and pay can appear
 * only for orders whose order_status is "0". A cancel tap stores the row's views and item in
 * fields, shows a blocking progress dialog and calls cancel, whose worker thread posts the
 * server's status code to operationHandler. The handler runs on the thread that built the adapter;
 * it dismisses the dialog and either marks the stored item as cancelled or shows the error as a
 * toast.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserCenterOrderItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.UserCenterOrderDetailActivity;
import com.priroren.ui.WebViewActivity;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.ui.AppUIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListNewAdapter extends ArrayListAdapter<UserCenterOrderItem> {

	
	private static final int ACTION_APP_RE_PURCHASE_SUCCESS = 999;
	private static final int ACTION_APP_CANCEL_ORDER_FAILED = 998;


	public OrderListNewAdapter(Activity context) {
		super(context);
	}

	static class ViewHolder {
		TextView order_sn;
		TextView order_time;
		TextView total_fee;
		TextView order_status;
		ListView goods_list;
		Button btn_item_detail;
		Button	btn_item_cancel;
		Button btn_item_buy;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_order_item, null);
			holder = new ViewHolder();
			holder.order_sn = (TextView) convertView.findViewById(R.id.listview_item_order_item_order_sn);
			holder.order_time = (TextView) convertView.findViewById(R.id.listview_item_order_item_order_time);
			holder.total_fee = (TextView) convertView.findViewById(R.id.listview_item_order_item_total_fee);
			holder.order_status = (TextView) convertView.findViewById(R.id.listview_item_order_item_order_status);
			holder.goods_list = (ListView) convertView.findViewById(R.id.listview_item_order_item_goods_list);
			holder.btn_item_detail = (Button) convertView.findViewById(R.id.listview_item_order_item_detail);
			holder.btn_item_cancel = (Button) convertView.findViewById(R.id.listview_item_order_item_cancel);
			holder.btn_item_buy = (Button) convertView.findViewById(R.id.listview_item_order_item_buy);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserCenterOrderItem item = mList.get(position);
		holder.order_sn.setText(item.getOrder_sn());
		holder.order_time.setText(item.getOrder_time());
		holder.total_fee.setText(item.getTotal_fee());
		
		String status = "";
		// order_status must be a decimal integer string or Integer.valueOf throws
		// NumberFormatException; values outside 0 to 5 leave the label empty.
		switch (Integer.valueOf(item.getOrder_status())) {
			case 0: status = "未确认"; break;
			case 1: status = "已确认"; break;
			case 2: status = "已取消"; break;
			case 3: status = "无效"; break;
			case 4: status = "退货"; break;
			case 5: status = "表示拆单"; break;
		}
		holder.order_status.setText(status);
		
		// A new product adapter is made on every bind, then the nested ListView is stretched to
		// the height of all its rows so every goods line is shown.
		OrderListNewProductAdapter productAdapter = new OrderListNewProductAdapter(getAvtivity(), item.getOrder_id(), item.getShipping_status());
		productAdapter.setList(mList.get(position).getGoods_list());
		holder.goods_list.setAdapter(productAdapter);
		setListViewHeightBasedOnChildren(holder.goods_list);
		
		//详情
		holder.btn_item_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getAvtivity().getApplicationContext(), UserCenterOrderDetailActivity.class);
				intent.putExtra("data", item);
				getAvtivity().startActivity(intent);
			}
		});
		
		//是否显示按钮
		if(item.getOrder_status().equals("0")){
			holder.btn_item_cancel.setVisibility(View.VISIBLE);
			final ViewHolder holder1 = holder;
			//取消订单
			holder.btn_item_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progress = ProgressDialog.show(getAvtivity(), "", "处理中,请稍后...");
					progress.setCancelable(false); // 设置是否可以通过点击Back键取消

					// These fields hold only the latest tapped row; operationHandler reads them
					// when the reply arrives, so they must be set before cancel starts the
					// request.
					cancelTempBtn = holder1.btn_item_cancel;
					cancelTempTV = holder1.order_status;
					cancelTempItem = item;
					cancel(item.getOrder_id());
				}
			});
			
			//立即付款
			System.out.println("is_online:"+item.getIs_online()+" order_url:"+item.getPay_url());
			// Pay is offered only when is_online is "1"; it opens WebViewActivity with the order's
			// pay_url as the order_url extra.
			if(item.getIs_online().equals("1")){
				holder.btn_item_buy.setVisibility(View.VISIBLE);
				holder.btn_item_buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getAvtivity(), WebViewActivity.class);
						intent.putExtra("order_url", item.getPay_url());
						getAvtivity().startActivity(intent);
					}
				});
			}else{
				holder.btn_item_buy.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.btn_item_cancel.setVisibility(View.INVISIBLE);
			holder.btn_item_buy.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	// 取消订单对应Loading的ProgressDialog
	private ProgressDialog progress;
	private Button cancelTempBtn;
	private TextView cancelTempTV;
	private UserCenterOrderItem cancelTempItem;
	// 处理返回的接口
	private Handler operationHandler = new Handler() {
		// Expects progress to be non-null, as set by the cancel click before the request starts;
		// codes 0 to 3 are the server's status values, and 998 carries a MyException in obj.
		@Override
		public void handleMessage(android.os.Message msg) {
			// 首先关闭Progresss
			progress.dismiss();
			System.out.println("msg.what=>" + msg.what);
			// 开始根据对应的返回值来显示信息
			if (msg.what == 0) {		//成功
				AppUIHelper.ToastMessageMiddle(getAvtivity(), "操作成功");
				// On success the stored row is updated at once; setting the item's status to "2"
				// means the next getView labels it 已取消 and hides both buttons.
				cancelTempBtn.setVisibility(View.GONE);
				cancelTempTV.setText("已取消");
				cancelTempItem.setOrder_status("2");
				notifyDataSetChanged();
			} else if (1 == msg.what) {		//参数错误
				AppUIHelper.ToastMessageMiddle(getAvtivity(), "参数错误");
			} else if (2 == msg.what) {		//用户信息校验错误
				AppUIHelper.ToastMessageMiddle(getAvtivity(), "用户信息校验错误");
			} else if (3 == msg.what) {		//取消失败
				AppUIHelper.ToastMessageMiddle(getAvtivity(), "取消失败");
			} else if (ACTION_APP_RE_PURCHASE_SUCCESS == msg.what) {
				AppUIHelper.ToastMessageMiddle(getAvtivity(), "已添加至购物车");
			} else if (ACTION_APP_CANCEL_ORDER_FAILED == msg.what) {
				((MyException) msg.obj).makeToast(getAvtivity());
			}

		};
	};
	
	private void cancel(final String ordersn) {
		new Thread() {
			// Taken while the Thread object is built, before start, and used only for the failure
			// message; success sends an empty message instead.
			Message msg = operationHandler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = AppClient.app_cancel_order(ordersn, 0);
					// A blank result, or a failure caught below, is shown as a failure.
					if (StringUtils.isNotBlank(result)) {
						try {
							JSONObject jsonAll = new JSONObject(result);
							String returnCode = jsonAll.getString("status");
							// The status field becomes the message code, e.g. {"status":"0"} sends
							// what 0 and is shown as success.
							operationHandler.sendEmptyMessage(Integer
									.parseInt(returnCode));
						} catch (JSONException e) {
							e.printStackTrace();
							// JSON errors are wrapped so the outer catch reports them as
							// ACTION_APP_CANCEL_ORDER_FAILED.
							throw MyException.exc(e);
						}
					} else {
						throw MyException.data(null);
					}
				} catch (MyException e) {
					e.printStackTrace();
					msg.what = ACTION_APP_CANCEL_ORDER_FAILED;
					msg.obj = e;
					operationHandler.sendMessage(msg);
				}
			}

		}.start();
	}
	
	
	
	/**
	 * Makes a ListView tall enough to show every row: each item is built fresh and measured with
	 * unspecified width and height, and the heights are summed plus one divider per gap. For
	 * example, three 100px rows with a 2px divider give 300 + 2*2 = 304. With no rows the result
	 * is minus one divider height, and a ListView with no adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View
									// 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
}
