/*
 * Shows the signed-in user's profile in read-only text views and reloads it on every onResume, so
 * changes made on the edit screen appear on return. A worker thread fetches and parses the profile
 * and posts it to the handler, which dismisses the progress dialog and either fills the views or
 * shows the exception's toast. The edit button passes the most recently loaded UserDetailInfo to
 * UserCenterSettingInfoEditActivity.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserDetailInfo;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

public class UserCenterSettingInfoActivity extends BaseActivity {

	private Button btn_back;
	private TextView btn_edit;
	private TextView tv_address;
	private TextView tv_autherized_phone;
	private TextView tv_birthday;
	private TextView tv_email;
	private TextView tv_home_phone;
	private TextView tv_mobile;
	private TextView tv_nickname;
	private TextView tv_sex;
	private TextView tv_weixin;
	private TextView tv_zipcode;

	/**
	 * Set only when a load succeeds; it is null until then, and the edit intent then carries null.
	 */
	private UserDetailInfo userDetailInfo;

	private ProgressDialog progress;

	/**
	 * Codes sent from the loader thread; code 0, used for empty or unparsable replies, matches
	 * neither case and only dismisses the dialog.
	 */
	private static final int ACTION_GET_USER_INFO_SUCCESS = 1;
	private static final int ACTION_GET_USER_INFO_FAILED = 2;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			// 加载用户详细信息
			case ACTION_GET_USER_INFO_SUCCESS:
				userDetailInfo = (UserDetailInfo) msg.obj;
				fillData(userDetailInfo);
				break;

			case ACTION_GET_USER_INFO_FAILED:
				((MyException) msg.obj).makeToast(UserCenterSettingInfoActivity.this);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_info);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display as well as on every return from another screen.
		loadUserDetailInfoOnThread();
	}

	private void initView() {
		this.btn_edit = (TextView) findViewById(R.id.user_center_setting_info_edit);
		this.btn_back = (Button) findViewById(R.id.user_center_setting_info_back);
		btn_back.setOnClickListener(new myOnClickListener());
		btn_edit.setOnClickListener(new myOnClickListener());
		this.tv_address = (TextView) findViewById(R.id.user_center_setting_info_address);
		this.tv_autherized_phone = (TextView) findViewById(R.id.user_center_setting_info_authorized_phone);
		this.tv_birthday = (TextView) findViewById(R.id.user_center_setting_info_birthday);
		this.tv_email = (TextView) findViewById(R.id.user_center_setting_info_email);
		this.tv_home_phone = (TextView) findViewById(R.id.user_center_setting_info_home_phone);
		this.tv_mobile = (TextView) findViewById(R.id.user_center_setting_info_mobile);
		this.tv_nickname = (TextView) findViewById(R.id.user_center_setting_info_nickname);
		this.tv_sex = (TextView) findViewById(R.id.user_center_setting_info_sex);
		this.tv_weixin = (TextView) findViewById(R.id.user_center_setting_info_weixin);
		this.tv_zipcode = (TextView) findViewById(R.id.user_center_setting_info_zipcode);
	}

	private void fillData(UserDetailInfo data) {
		tv_address.setText(data.getAddress());
		tv_autherized_phone.setText(data.getShouquan_tel());
		tv_birthday.setText(data.getBirthday());
		tv_email.setText(data.getEmail());
		tv_home_phone.setText(data.getHome_phone());
		tv_mobile.setText(data.getMobile_phone());
		tv_nickname.setText(data.getName());
		tv_weixin.setText(data.getWeixin());
		tv_zipcode.setText(data.getZipcode());
		// Sex is an int code: 0 shows "保密", 1 shows "男", 2 shows "女"; any other value leaves the
		// text unchanged.
		switch (data.getSex()) {
		case 0:
			tv_sex.setText("保密");
			break;

		case 1:
			tv_sex.setText("男");
			break;

		case 2:
			tv_sex.setText("女");
			break;

		default:
			break;
		}
	}

	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.user_center_setting_info_back:
				finish();
				break;

			// 跳转到修改用户详细信息界面
			case R.id.user_center_setting_info_edit:
				Intent intent = new Intent(UserCenterSettingInfoActivity.this, UserCenterSettingInfoEditActivity.class);
				// The edit screen receives the object under the key "data".
				intent.putExtra("data", userDetailInfo);
				startActivity(intent);

				break;

			default:
				break;
			}
		}

	}

	private void loadUserDetailInfoOnThread() {
		// a load still running from an earlier resume must not leave its dialog behind
		if (progress != null) {
			progress.dismiss();
		}
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		// Not cancelable, so every path of the worker must send a message, or the dialog would
		// stay on screen.
		progress.setCancelable(false);
		new Thread() {
			public void run() {
				// Created before the request so the same message can carry either the success
				// result or the exception.
				Message msg = new Message();
				try {
					String responseString = AppClient.profile();
					Log.d(LOG_TAG, responseString);
					if (StringUtils.isNotBlank(responseString)) {
						UserDetailInfo userDetailInfo = JsonParser.getUserDetailInfo(responseString);
						if (userDetailInfo != null) {
							msg.what = ACTION_GET_USER_INFO_SUCCESS;
							msg.obj = userDetailInfo;
							handler.sendMessage(msg);
						} else {
							// A reply that parses to null is handled like an empty one: code 0
							// just dismisses the dialog.
							handler.sendEmptyMessage(0);
						}
					} else {
						// dismiss the non-cancelable dialog on an empty response
						handler.sendEmptyMessage(0);
					}

				} catch (MyException e) {
					// A failed request sends the exception, which the handler shows as a toast.
					msg.what = ACTION_GET_USER_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

}
