/*
 * Shows how many coupons the user has and opens the full coupon list when the coupon row is
 * tapped. onCreate binds the views, wires the row's click and calls loadInfo. That starts a worker
 * thread that fetches the promotion data through AppClient, parses it into a UserCenterCoupon and
 * posts one message to handler. A DEFAULT_OK message sets the count text, and any other message is
 * taken to hold a MyException, which is shown as a toast.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.UserCenterCoupon;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class UserCenterCouponActivity extends BaseActivity {

	private TextView user_center_coupon_count;
	private RelativeLayout user_center_coupon_layout;
	
	private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		if (msg.what==AppConstants.DEFAULT_OK) {
				UserCenterCoupon coupon = (UserCenterCoupon) msg.obj;
				user_center_coupon_count.setText(coupon.getBonus_count());
			}else {
				((MyException) msg.obj).makeToast(UserCenterCouponActivity.this);
			}
    	};
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_coupon);
		user_center_coupon_count=(TextView) findViewById(R.id.user_center_coupon_count);
		user_center_coupon_layout=(RelativeLayout) findViewById(R.id.user_center_coupon_layout);
		user_center_coupon_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UserCenterCouponActivity.this, UserCenterCouponListActivity.class);
				startActivity(intent);
			}
		});
		loadInfo();
	}
	
	public void couponBack(View view) {
		finish();
	}

	private void loadInfo() {
		new Thread(){
			// The message is obtained when the thread object is built, which happens on the UI
			// thread. run fills it in on either the success path or the exception path and sends
			// it exactly once.
			Message msg=handler.obtainMessage();
			public void run() {
				try {
					String result=AppClient.app_get_user_promote();
					UserCenterCoupon coupon=JsonParser.getUserCenterCoupon(result);
					msg.what=AppConstants.DEFAULT_OK;
					msg.obj=coupon;
				} catch (MyException e) {
					msg.what=AppConstants.FAILED;
					msg.obj=e;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

}
