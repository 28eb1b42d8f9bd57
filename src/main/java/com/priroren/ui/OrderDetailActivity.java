/*
 * Shows one order's details and lets the user confirm receipt. onCreate binds the views, reads the
 * "orderId" extra and calls loadOrderDetailInfo, which fetches and parses the order on a worker
 * thread and posts the result to handler. On success the handler calls loadInfo to fill the
 * fields. If the order has goods, loadInfo starts a second thread that posts them back, and
 * reloadData rebuilds the rows from goodsDataList. The confirm button sends the server's status
 * code as the message code. Every message first dismisses progress, so a dialog must be shown
 * before any worker thread is started.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.OrderDetailInfo;
import com.priroren.bean.OrderDetailInfoGoods;
import com.priroren.bean.OrderDetailInfoResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single order; all network work runs on plain threads, and all view updates go
 * through handler.
 */
public class OrderDetailActivity extends BaseActivity {

	private TextView orderNumber;

	private TextView orderStatus;

	private TextView payStatus;

	private TextView peisongStatus;

	private TextView goodsPrice;

	private TextView yunfei;

	private TextView shouhuoren;

	private TextView dianhua;

	private TextView email;

	private TextView zipcode;

	private TextView xxaddress;

	private TextView payWay;

	private TextView yingfu;

	private TextView peisongfangshi;

	private TextView songhuoshijian;

	// 确认收获按钮
	private ImageView querenshouhuoBtn;
	private LinearLayout goodsListLayout;

	private ProgressDialog progress;

	/**
	 * Order id taken from the "orderId" intent extra; it is used both to load the order and to
	 * confirm receipt.
	 */
	String orderDetailId;

	/**
	 * Goods shown as rows in goodsListLayout; the handler appends to it and reloadData redraws
	 * every entry from scratch.
	 */
	private ArrayList<OrderDetailInfoGoods> goodsDataList = new ArrayList<OrderDetailInfoGoods>();
	/**
	 * Message codes for the worker threads; they are kept apart from 0 to 3, which the handler
	 * reads as status codes returned by the confirm call.
	 */
	private static final int ACTION_APP_GET_ORDER_INFO_SUCCESS = 999;
	private static final int ACTION_APP_GET_ORDER_INFO_FAILED = 998;
	private static final int ACTION_REFLUSH_GOODSLIST = 997;

	/**
	 * Created on the main thread with no Looper argument, so it runs on the UI thread, and the
	 * worker threads can touch views only through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before dispatching, because both the load and the confirm threads end by
			// posting exactly one result here.
			progress.dismiss();// 取消进度框
			System.out.println("msg.what=>" + msg.what);
			// Codes 0 to 3 are the "status" value from the confirm call, for example
			// {"status":"0"} arrives as 0, shows success and hides the button; any other status
			// only closes the dialog.
			if (msg.what == 0) {
				AppUIHelper.ToastMessageMiddle(
						OrderDetailActivity.this, "订单确认成功");
				querenshouhuoBtn.setVisibility(View.GONE);
			} else if (1 == msg.what) {
				AppUIHelper.ToastMessageMiddle(
						OrderDetailActivity.this, "参数错误");
			} else if (2 == msg.what) {
				AppUIHelper.ToastMessageMiddle(
						OrderDetailActivity.this, "用户信息校验错误");
			} else if (3 == msg.what) {
				AppUIHelper.ToastMessageMiddle(
						OrderDetailActivity.this, "取消失败");
			} else if (ACTION_APP_GET_ORDER_INFO_SUCCESS == msg.what) {
				OrderDetailInfoResponse orderDetailInfoResponse = (OrderDetailInfoResponse) msg.obj;
				loadInfo(orderDetailInfoResponse);
			} else if (ACTION_APP_GET_ORDER_INFO_FAILED == msg.what) {
				// Both loadOrderDetailInfo and onQueRenShouHuoClick report failures with this
				// code, carrying the MyException in obj.
				MyException me = (MyException) msg.obj;
				me.makeToast(OrderDetailActivity.this);
			} else if (ACTION_REFLUSH_GOODSLIST == msg.what) {
				System.out
						.println("====orderDetailGoodsAdapter.notifyDataSetChanged");
				final OrderDetailInfoResponse orderDetailInfoResponse = (OrderDetailInfoResponse) msg.obj;
				// A null or empty goods list leaves the rows as they are.
				if (orderDetailInfoResponse.getOrderDetailInfoGoodsList() != null
						&& orderDetailInfoResponse
								.getOrderDetailInfoGoodsList().size() > 0) {
					goodsDataList.addAll(orderDetailInfoResponse
							.getOrderDetailInfoGoodsList());
					reloadData();
				}
			}
		}
	};
	private View.OnClickListener onGoodsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the goods item set on this row in reloadData; its goods_id opens that
			// product's detail screen.
			OrderDetailInfoGoods orderDetailInfoGoods = (OrderDetailInfoGoods) v
					.getTag();
			// 转到产品详情
			Intent intent = new Intent(OrderDetailActivity.this,
					ProductDetailActivity.class);
			intent.putExtra(AppConstants.PRODUCT_ID, orderDetailInfoGoods.getGoods_id());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		orderNumber = (TextView) findViewById(R.id.orderNumber);
		orderStatus = (TextView) findViewById(R.id.orderStatus);
		payStatus = (TextView) findViewById(R.id.payStatus);
		peisongStatus = (TextView) findViewById(R.id.peisongStatus);
		goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		yunfei = (TextView) findViewById(R.id.yunfei);
		shouhuoren = (TextView) findViewById(R.id.shouhuoren);
		dianhua = (TextView) findViewById(R.id.dianhua);
		email = (TextView) findViewById(R.id.email);
		zipcode = (TextView) findViewById(R.id.zipcode);
		xxaddress = (TextView) findViewById(R.id.xxaddress);
		payWay = (TextView) findViewById(R.id.payWay);
		yingfu = (TextView) findViewById(R.id.yingfu);
		peisongfangshi = (TextView) findViewById(R.id.peisongfangshi);
		songhuoshijian = (TextView) findViewById(R.id.songhuoshijian);
		querenshouhuoBtn = (ImageView) findViewById(R.id.querenshouhuoBtn);
		goodsListLayout = (LinearLayout) findViewById(R.id.goodsListLayout);

		// Null when the extra is missing; it is passed on as is to the load and confirm calls.
		orderDetailId = getIntent().getStringExtra("orderId");

		loadOrderDetailInfo(orderDetailId);
	}

	public void backOrderList(View v) {
		finish();
	}

	private void reloadData() {
		// Clears the old rows first, so calling this again redraws the list instead of adding it
		// twice.
		goodsListLayout.removeAllViews();
		for (OrderDetailInfoGoods orderDetailInfoGoodsItem : goodsDataList) {
			// Inflated with no parent, so each row is added to goodsListLayout by hand below.
			View convertView = getLayoutInflater().inflate(
					R.layout.listview_item_orderdetail, null);

			// 图片
			if (StringUtils.isNotBlank(orderDetailInfoGoodsItem
					.getGoods_thumb())) {
				RemoteImageView imageView = (RemoteImageView) convertView
						.findViewById(R.id.productLvImageView);
				imageView.setImageUrl(orderDetailInfoGoodsItem.getGoods_thumb());
			}

			((TextView) convertView.findViewById(R.id.name))
					.setText(orderDetailInfoGoodsItem.getGoods_name());
			((TextView) convertView.findViewById(R.id.amount))
					.setText(orderDetailInfoGoodsItem.getGoods_number());
			((TextView) convertView.findViewById(R.id.price))
					.setText(orderDetailInfoGoodsItem.getPrice());

			// 添加数据
			convertView.setTag(orderDetailInfoGoodsItem);
			convertView.setOnClickListener(onGoodsClick);
			goodsListLayout.addView(convertView);
		}
	}

	/**
	 * 确认收获
	 * 
	 * @param v
	 */
	public void onQueRenShouHuoClick(View v) {
		// Kept in the shared progress field, which the handler dismisses when the result arrives;
		// it can't be cancelled, so the user waits for that result.
		progress = ProgressDialog.show(this, "", "处理中,请稍后...");
		progress.setCancelable(false);// 设置取消不了
		new Thread() {

			public void run() {
				try {
					// The second argument, 1, is passed as is; the reply is JSON whose "status"
					// string must parse as an integer, and that integer becomes the message code.
					String responseString = AppClient.app_cancel_order(
							orderDetailId, 1);

					if (StringUtils.isNotBlank(responseString)) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseString);
							String returnCode = jsonObject.getString("status");
							handler.sendEmptyMessage(Integer
									.parseInt(returnCode));
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors are wrapped in MyException so that they reach the same
							// failure branch as an empty reply.
							throw MyException.exc(e);
						}
					} else {
						// A blank reply counts as a data error and ends up as a toast through the
						// failure code.
						throw MyException.data(null);
					}
				} catch (MyException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(ACTION_APP_GET_ORDER_INFO_FAILED, e));
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread from the handler; codes not listed below leave the matching field
	 * showing whatever it had before.
	 */
	private void loadInfo(
			final OrderDetailInfoResponse orderDetailInfoResponse) {
		OrderDetailInfo orderDetailInfo = orderDetailInfoResponse
				.getOrderDetailInfo();

		// 订单编号
		orderNumber.setText(orderDetailInfo.getOrder_sn());

		// 送货状态
		int shippingStatus = orderDetailInfo.getShipping_status();
		if (shippingStatus == AppConstants.ShippingStatus.weifahuo.getCode()) {
			peisongStatus.setText(AppConstants.ShippingStatus.weifahuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.yifahuo.getCode()) {
			peisongStatus.setText(AppConstants.ShippingStatus.yifahuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.yishouhuo.getCode()) {
			peisongStatus.setText(AppConstants.ShippingStatus.yishouhuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.beihuozhong.getCode()) {
			peisongStatus.setText(AppConstants.ShippingStatus.beihuozhong.getName());
		}

		// The confirm button is shown only for an order in the shipped state yifahuo and is hidden
		// for every other shipping state.
		if (shippingStatus == AppConstants.ShippingStatus.yifahuo.getCode()) {
			querenshouhuoBtn.setVisibility(View.VISIBLE);
		} else {
			querenshouhuoBtn.setVisibility(View.GONE);
		}

		// 订单状态
		if (orderDetailInfo.getOrder_status() == 0) {
			orderStatus.setText("未确认");
		} else if (1 == orderDetailInfo.getOrder_status()) {
			orderStatus.setText("已经确认");
		} else if (2 == orderDetailInfo.getOrder_status()) {
			orderStatus.setText("取消");
		} else if (3 == orderDetailInfo.getOrder_status()) {
			orderStatus.setText("无效");
		}

		// 付款状态0，未付款1，付款中2,已付款
		if (orderDetailInfo.getPay_status() == 0) {
			payStatus.setText("未付款");
		} else if (1 == orderDetailInfo.getPay_status()) {
			payStatus.setText("付款中");
		} else if (2 == orderDetailInfo.getPay_status()) {
			payStatus.setText("已付款");
		}

		// 商品金额
		goodsPrice.setText(orderDetailInfo.getTotal_fee());

		// 运费
		yunfei.setText(orderDetailInfo.getShipping_fee());

		// 收货人
		shouhuoren.setText(orderDetailInfo.getConsignee());

		// 电话
		dianhua.setText(orderDetailInfo.getTel());

		// Email
		email.setText(orderDetailInfo.getEmail());

		// 邮编
		zipcode.setText(orderDetailInfo.getZipcode());

		// 详细地址
		xxaddress.setText(orderDetailInfo.getAddress());

		// 支付方式
		payWay.setText(orderDetailInfo.getPay_name());

		// 应付
		yingfu.setText(orderDetailInfo.getOrder_amount());

		// 配送方式
		peisongfangshi.setText(orderDetailInfo.getShipping_name());

		// 送货时间
		songhuoshijian.setText(orderDetailInfo.getFormated_arrive_date());

		// 商品列表信息
		if (orderDetailInfoResponse.getOrderDetailInfoGoodsList() != null
				&& orderDetailInfoResponse.getOrderDetailInfoGoodsList().size() > 0) {

			new Thread() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					Message msg = new Message();
					msg.what = ACTION_REFLUSH_GOODSLIST;
					msg.obj = orderDetailInfoResponse;
					handler.sendMessage(msg);
				};
			}.start();
		}

	}

	/**
	 * 获取订单详情信息
	 * 
	 * @param orderId
	 */
	private void loadOrderDetailInfo(final String orderId) {
		// 显示进度框
		progress = ProgressDialog.show(this, "", getText(R.string.loading));
		// 设置取消不了
		progress.setCancelable(false);

		new Thread() {
			public void run() {
				// Created before the try block so that both the success path and the catch path
				// fill in and send the same Message.
				Message msg = new Message();
				try {
					System.out.println("doInBackground app_get_order_info");
					String orderInfoStr = AppClient.app_get_order_info(orderId);
					// A blank reply is turned into a data error instead of being parsed.
					if (StringUtils.isNotBlank(orderInfoStr)) {
						// 解析数据 并回传
						OrderDetailInfoResponse orderDetailInfoResponse = JsonParser
								.getOrderDetailInfo(orderInfoStr);
						msg.what = ACTION_APP_GET_ORDER_INFO_SUCCESS;
						msg.obj = orderDetailInfoResponse;
						handler.sendMessage(msg);
					} else {
						throw MyException.data(null);
					}
				} catch (MyException e) {
					e.printStackTrace();
					msg.what = ACTION_APP_GET_ORDER_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

}
