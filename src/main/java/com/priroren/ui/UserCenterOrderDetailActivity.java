/*
 * Shows the detail of one order that the caller passes as a serialized item under the "data"
 * extra. onCreate inflates the layout, and initView binds the text views, shows the order number
 * at once and starts OrderAsyncTask with the order id. The task shows a modal progress dialog and
 * fetches the order JSON on a worker thread. Back on the main thread it parses the reply, fills
 * the text fields and the goods list, and sizes the list to its rows. Failures end in a toast.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.OrderListNewDetailAdapter;
import com.priroren.bean.UserCenterOrderDetail;
import com.priroren.bean.UserCenterOrderItem;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

public class UserCenterOrderDetailActivity extends BaseActivity{

	/**
	 * Kept as a field so the progress dialog's cancel listener can reach the running task.
	 */
	private OrderAsyncTask orderAsyncTask;
	/**
	 * Shared with the task: created in onPreExecute and dismissed in onPostExecute or onCancelled.
	 */
	private ProgressDialog progress;
	/**订单号*/
	private TextView tv_order_sn;
	/**订单状态*/
	private TextView tv_order_status;
	/**供货总额*/
	private TextView tv_total_free;
	/**订单总额*/
	private TextView tv_order_amount;
	/**收货人*/
	private TextView tv_order_consignee;
	/**收货地址*/
	private TextView tv_order_address;
	/**手机*/
	private TextView tv_order_mobile;
	/**支付方式*/
	private TextView tv_order_payment_name;
	/**配送方式*/
	private TextView tv_order_shipping_name;
	/** 送达日期*/
	private TextView tv_order_arrive_data;
	/**优惠活动*/
	private TextView tv_order_discount_desc;
	private ListView listView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_order_detail);
		initView();
	}
	private void initView() {
		tv_order_sn=(TextView) findViewById(R.id.user_center_order_detail_order_sn);
		tv_order_status=(TextView)findViewById(R.id.user_center_order_detail_order_status);
		tv_total_free=(TextView)findViewById(R.id.user_center_order_detail_total_fee);
		tv_order_amount=(TextView) findViewById(R.id.user_center_order_detail_order_amount);
		tv_order_consignee=(TextView) findViewById(R.id.user_center_order_detail_order_consignee);
		tv_order_address=(TextView) findViewById(R.id.user_center_order_detail_order_addrsess);
		tv_order_mobile=(TextView) findViewById(R.id.user_center_order_detail_order_mobile);
		tv_order_payment_name=(TextView) findViewById(R.id.user_center_order_detail_order_pay_name);
		tv_order_shipping_name=(TextView) findViewById(R.id.user_center_order_detail_order_shipping_name);
		tv_order_arrive_data=(TextView) findViewById(R.id.user_center_order_detail_order_arrive_date);
		tv_order_discount_desc=(TextView)findViewById(R.id.user_center_order_detail_order_discount_desc);
		listView=(ListView) findViewById(R.id.user_center_order_detail_listView);
		// The launching screen must put the item under the "data" key. Its order number is shown
		// before the network reply arrives, and its order id keys the detail request.
		UserCenterOrderItem data=(UserCenterOrderItem) getIntent().getSerializableExtra("data");
		tv_order_sn.setText(data.getOrder_sn());
		orderAsyncTask=new OrderAsyncTask(data.getOrder_id());
		orderAsyncTask.execute(new Void[0]);
	}
	/** 
	 * listview的item的排列方式是线性的，也就是一个item下面紧跟着另外一个item项，类似于LinearLayout。
	 * 以UNSPECIFIED方式测量所有子项的高度，然后指定listview的高度。
	 *  
	 * @param listView 
	 */  
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取listview的adapter  
	    ListAdapter listAdapter = listView.getAdapter();  
	    if (listAdapter == null) {  
	        return;  
	    }  
	    
	    // Each row's natural height is added up; measure(0, 0) passes the MeasureSpec value 0,
	    // which is UNSPECIFIED with size 0, so a row is not limited by the list's size.
	    int totalHeight = 0;  
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) {  
	        // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        // 计算子项View 的宽高  
	        listItem.measure(0, 0);   
	        // 统计所有子项的总高度  
	        totalHeight += listItem.getMeasuredHeight();   
	    }  
	    // Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304 px.
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // 最后加上分割线(分割线高度*(列表项数-1))  
	    listView.setLayoutParams(params);  
	}
	public void back(View v) {
		finish();
	}	
	/**网络获取数据*/
	private class OrderAsyncTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Result code set in doInBackground and read in onPostExecute: AppConstants.DEFAULT_OK on
		 * success, FAILED when the client threw.
		 */
		private int type;
		/**
		 * Set by onCancelled so that onPostExecute skips its work.
		 */
		private boolean isCancel =false;
		/**
		 * Raw JSON of the order detail; it stays null if the request threw.
		 */
		private String results;
		private String order_id;
		public OrderAsyncTask(String order_id){
			this.order_id=order_id;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This runs on the worker thread, so only fields are set here; views are touched
				// later in onPostExecute on the main thread.
				results = AppClient.app_order_detail(order_id);
				type = AppConstants.DEFAULT_OK;
			} catch (MyException e) {
				type =AppConstants.FAILED;
			}
			return null;
			
		}
		protected void onCancelled() {
			isCancel = true;
			progress.dismiss();
		}
		@Override
		protected void onPostExecute(Void result) {
			if(!isCancel){
				progress.dismiss();
				// A failed request and a null body both end in the network-error toast.
				if(type != AppConstants.FAILED && results != null){
					try {
						UserCenterOrderDetail data=JsonParser.getUserCenterOrderDetail(results);
						System.out.println("UserCenterOrdetail:"+data.toString());
						String status="";
						// Maps the numeric status to a label; a value outside 0 to 5 leaves the
						// label empty.
						switch (Integer.valueOf(data.getOrder_info().getOrder_status())) {
						case 0:status="未确认";break;
						case 1:status="已确认";break;
						case 2:status="已取消";break;
						case 3:status="无效";break;
						case 4:status="退货";break;
						case 5:status="表示拆单";break;
						default:
							break;
						}
						tv_order_status.setText(status);
						tv_total_free.setText(data.getOrder_info().getGoods_amount());
						tv_order_amount.setText(data.getOrder_info().getOrder_amount());
						tv_order_consignee.setText(data.getOrder_info().getConsignee());
						tv_order_address.setText(data.getOrder_info().getAddress());
						tv_order_mobile.setText(data.getOrder_info().getMobile());
						tv_order_payment_name.setText(data.getOrder_info().getPay_name());
						tv_order_shipping_name.setText(data.getOrder_info().getShipping_name());
						tv_order_arrive_data.setText(data.getOrder_info().getArrive_date());
						tv_order_discount_desc.setText(data.getOrder_info().getOrder_discount_desc());
						// A new adapter is built on every load. The height is recomputed only
						// after setAdapter, because setListViewHeightBasedOnChildren returns early
						// when the list has no adapter.
						OrderListNewDetailAdapter orderListAdapter = new OrderListNewDetailAdapter(UserCenterOrderDetailActivity.this);
						orderListAdapter.setList(data.getGoods_list());
						listView.setAdapter(orderListAdapter);
						setListViewHeightBasedOnChildren(listView);
					} catch (MyException e) {
						// Reached when JsonParser rejects the reply, so the message asks for a
						// retry, not a network check.
						AppUIHelper.ToastMessageMiddle(UserCenterOrderDetailActivity.this, "加载失败，请重试");
					}
				}else{
					AppUIHelper.ToastMessageMiddle(UserCenterOrderDetailActivity.this, "网络连接失败，请检查网络设置");
				}
			}
			
		}
		@Override
		protected void onPreExecute() {
		// Shown before doInBackground starts and stored in the activity field, so both
		// onPostExecute and onCancelled can dismiss it.
		progress=ProgressDialog.show(UserCenterOrderDetailActivity.this, "", "加载中");
		progress.setCancelable(false);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				//点击返回时停止查询操作
				orderAsyncTask.cancel(true);
			}
		});
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
