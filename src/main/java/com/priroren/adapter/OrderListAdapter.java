/*
 * Renders one row per order with its number, goods names, amount, time, a shipping-status label
 * and action buttons, and routes button taps back to the hosting activity. getView picks the label
 * from the ShippingStatus codes and chooses which action button to show from order_status and the
 * shipping code. Each button gets a fresh OnBtnClickListener holding the row's OrderInfo and a tag
 * constant. Its onClick dispatches on that tag to MyOrderListActivity methods or to
 * OrderDetailActivity, so the adapter must be built with a MyOrderListActivity.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.OrderInfo;
import com.priroren.ui.MyOrderListActivity;
import com.priroren.ui.OrderDetailActivity;
import com.priroren.utils.lang.StringUtils;

public class OrderListAdapter extends ArrayListAdapter<OrderInfo> {

	public OrderListAdapter(Activity context) {
		super(context);
	}

	/**
	 * Holds the row's views after the first findViewById lookups; stored as the row's tag and read
	 * back when the ListView recycles the row.
	 */
	static class ViewHolder {
		TextView orderNumber;
		TextView orderStatus;
		TextView orderName;
		TextView orderMoney;
		TextView orderTime;

		ImageView zaicigoumai;
		ImageView dingdanxiangqing;
		ImageView someBtn;
		ImageView btn_shaidan;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_orderinfo, null);
			holder = new ViewHolder();
			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.orderNumber);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus);
			holder.orderName = (TextView) convertView
					.findViewById(R.id.orderName);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.orderMoney);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			holder.zaicigoumai = (ImageView) convertView
					.findViewById(R.id.zaicigoumai);
			holder.dingdanxiangqing = (ImageView) convertView
					.findViewById(R.id.dingdanxiangqing);
			holder.someBtn = (ImageView) convertView
					.findViewById(R.id.someBtn);
			holder.btn_shaidan = (ImageView) convertView
					.findViewById(R.id.btn_shaidan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo orderInfo = mList.get(position);
		holder.orderNumber.setText(orderInfo.getOrder_sn());
		holder.orderName.setText(orderInfo.getGoods_name_str());
		holder.orderMoney.setText(orderInfo.getOrder_amount());
		holder.orderTime.setText(orderInfo.getOrder_time());
		holder.zaicigoumai.setOnClickListener(new OnBtnClickListener(orderInfo,
				OnBtnClickListener.ORDER_BUTTON_TAG_ZCGM));
		holder.dingdanxiangqing.setOnClickListener(new OnBtnClickListener(orderInfo,
				OnBtnClickListener.ORDER_BUTTON_TAG_DDXQ));

		// The shipping status string is turned into an int, with weifahuo's code passed as toInt's
		// second argument; the result drives both the label below and the button choice.
		int shippingStatus = StringUtils.toInt(mList.get(position)
				.getShipping_status(),
				AppConstants.ShippingStatus.weifahuo.getCode());
		System.out.println("shippingStatus=>" + shippingStatus);
		if (shippingStatus == AppConstants.ShippingStatus.weifahuo.getCode()) {
			holder.orderStatus
					.setText(AppConstants.ShippingStatus.weifahuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.yifahuo
				.getCode()) {
			holder.orderStatus
					.setText(AppConstants.ShippingStatus.yifahuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.yishouhuo
				.getCode()) {
			holder.orderStatus
					.setText(AppConstants.ShippingStatus.yishouhuo.getName());
		} else if (shippingStatus == AppConstants.ShippingStatus.beihuozhong.getCode()) {
			holder.orderStatus
			.setText(AppConstants.ShippingStatus.beihuozhong.getName());
		}

		// order_status is tested before the shipping code, so an order with order_status 0 gets
		// the QXDD button even when it is marked yifahuo; only when neither case holds is someBtn
		// hidden and btn_shaidan shown.
		if (mList.get(position).getOrder_status() == 0) {
			holder.someBtn
					.setImageResource(R.drawable.quxiaodingdan);
			//在这个状态的时候显示这个按钮
			holder.someBtn.setVisibility(View.VISIBLE);
			holder.someBtn.setOnClickListener(new OnBtnClickListener(
					orderInfo, OnBtnClickListener.ORDER_BUTTON_TAG_QXDD));
		} else if (shippingStatus == AppConstants.ShippingStatus.yifahuo
				.getCode()) {
			holder.someBtn
					.setImageResource(R.drawable.querenshouhuo);
			//在这个状态的时候显示这个按钮
			holder.someBtn.setVisibility(View.VISIBLE);
			holder.someBtn.setOnClickListener(new OnBtnClickListener(
					orderInfo, OnBtnClickListener.ORDER_BUTTON_TAG_QRSH));
		} else {
			holder.someBtn.setVisibility(View.GONE);
			holder.btn_shaidan.setVisibility(View.VISIBLE);
			holder.btn_shaidan.setOnClickListener(new OnBtnClickListener(
					orderInfo, OnBtnClickListener.ORDER_BUTTON_TAG_SD));
		}

		return convertView;
	}
	
	/**
	 * 订单列表点击事件
	 */
	class OnBtnClickListener implements View.OnClickListener{
		/**
		 * 再次购买
		 */
		public static final int ORDER_BUTTON_TAG_ZCGM = 1;
		/**
		 * 订单详情
		 */
		public static final int ORDER_BUTTON_TAG_DDXQ = 2;
		/**
		 * 确认收货
		 */
		public static final int ORDER_BUTTON_TAG_QRSH = 3;
		/**
		 * Tag for the order_status 0 button; its tap calls doCancelOrConfirmOrder with 0.
		 */
		public static final int ORDER_BUTTON_TAG_QXDD = 4;
		/**
		 * 晒单
		 */
		public static final int ORDER_BUTTON_TAG_SD = 5;

		/**
		 * The order and the action this listener was built for; a new listener is set on each
		 * bind, so a button acts on the order it was last bound with.
		 */
		OrderInfo orderInfo;
		int btnTag;
		public OnBtnClickListener(OrderInfo orderInfo, int btnTag) {
			this.orderInfo = orderInfo;
			this.btnTag = btnTag;
		}
		@Override
		public void onClick(View v) {
			// ZCGM, QRSH and QXDD cast mContext to MyOrderListActivity and throw
			// ClassCastException if the adapter was created with another Activity; QRSH passes 1
			// and QXDD passes 0 to doCancelOrConfirmOrder, and SD only logs.
			switch (btnTag) {
			case ORDER_BUTTON_TAG_ZCGM:
				System.out.println("再次购买");
				((MyOrderListActivity)mContext).addGoodsToCartByOrderID(orderInfo.getOrder_id());
				break;
			case ORDER_BUTTON_TAG_QRSH:
				System.out.println("确认收获");
				((MyOrderListActivity)mContext).doCancelOrConfirmOrder(orderInfo.getOrder_id(), 1);

				break;
			case ORDER_BUTTON_TAG_QXDD:
				System.out.println("取消订单");
				((MyOrderListActivity)mContext).doCancelOrConfirmOrder(orderInfo.getOrder_id(), 0);
				break;
			case ORDER_BUTTON_TAG_DDXQ:
				System.out.println("订单详情");
				// The detail screen receives the order id under the extra key orderId.
				Intent i = new Intent(mContext, OrderDetailActivity.class);
				i.putExtra("orderId", orderInfo.getOrder_id());
				mContext.startActivity(i);
				break;
			case ORDER_BUTTON_TAG_SD:
				System.out.println("晒单");
				break;
			default:
				break;
			}
		}
	}
}
