/*
 * Lists the user's coupons. onCreate binds the ListView and calls loadInfo. A worker thread
 * fetches the coupon list through AppClient, parses it into a UserCenterCouponList and posts one
 * DEFAULT_OK or FAILED message. The handler then either fills a new adapter with the list's bonus
 * entries or shows the MyException as a toast.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.UserCenterCouponListAdapter;
import com.priroren.bean.UserCenterCouponList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class UserCenterCouponListActivity extends BaseActivity{
	private ListView listview;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==AppConstants.DEFAULT_OK) {
				UserCenterCouponList list=(UserCenterCouponList) msg.obj;
				// A fresh adapter is built for each result and replaces whatever the ListView held
				// before.
				UserCenterCouponListAdapter couponListadapter=new UserCenterCouponListAdapter(UserCenterCouponListActivity.this);
				couponListadapter.setList(list.getBonus_list());
				listview.setAdapter(couponListadapter);
			}else {
				((MyException)msg.obj).makeToast(UserCenterCouponListActivity.this);
			};
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_coupon_list);
		listview=(ListView) findViewById(R.id.user_center_coupon_list_listview);
		
		loadInfo();
	}

	private void loadInfo() {
		new Thread(){
			// Obtained while the thread object is constructed; run sets what and obj on one of its
			// two paths and sends it once.
			Message msg=handler.obtainMessage();
			public void run() {
				try {
					String result=AppClient.app_user_bonus_list();
					UserCenterCouponList list=JsonParser.getUserCenterCouponList(result);
					msg.what=AppConstants.DEFAULT_OK;
					msg.obj=list;
				} catch (MyException e) {
					msg.what=AppConstants.FAILED;
					msg.obj=e;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	public void couponBack(View view) {
		finish();
	}

	
}
