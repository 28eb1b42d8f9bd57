/*
 * Edits the user's profile. A UserDetailInfo passed in the launching intent fills the text fields
 * and the sex checkboxes, and tapping complete submits every field to AppClient.update_user_info
 * on a background thread. That thread turns the reply into a Message for the UI-thread handler,
 * which dismisses the progress dialog and then shows a toast for the server status or the
 * exception; only status "0" closes the screen. The click listener keeps the three sex checkboxes
 * exclusive, and they are read back as 0, 1 or 2 at submit time.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.UserDetailInfo;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.ui.AppUIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterSettingInfoEditActivity extends BaseActivity {

	/**
	 * Server status strings compared in handleMessage: "0" means saved and closes the screen, and
	 * "1" to "4" each show their own validation toast; any other value shows nothing and leaves
	 * the form open.
	 */
	private static final String RETURNCODE_0 = "0";
	private static final String RETURNCODE_1 = "1";
	private static final String RETURNCODE_2 = "2";
	private static final String RETURNCODE_3 = "3";
	private static final String RETURNCODE_4 = "4";

	/** 成功 */
	private static final int ACTION_UPDATE_USER_INFO_SUCCESS = 1;
	/** 失败 */
	private static final int ACTION_UPDATE_USER_INFO_FAILED = 2;

	private Button btn_back;
	private TextView btn_complete;
	CheckBox cb_sex_male;
	CheckBox cb_sex_female;
	CheckBox cb_sex_secret;
	private EditText et_address;
	private EditText et_authorized_phone;
	private EditText et_birthday;
	private EditText et_email;
	private EditText et_home_phone;
	private EditText et_mobile;
	private EditText et_nickname;
	private EditText et_weixin;
	private EditText et_zipcode;

	private UserDetailInfo userDetailInfo;

	/**
	 * Created anew on each submit and set non-cancelable, so it goes away only when the handler
	 * receives a message.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_info_edit);

		initView();
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.user_center_setting_info_edit_back);
		btn_complete = (TextView) findViewById(R.id.user_center_setting_info_edit_complete);
		cb_sex_male = (CheckBox) findViewById(R.id.user_center_setting_info_edit_sex_male);
		cb_sex_female = (CheckBox) findViewById(R.id.user_center_setting_info_edit_sex_female);
		cb_sex_secret = (CheckBox) findViewById(R.id.user_center_setting_info_edit_sex_secret);

		et_address = (EditText) findViewById(R.id.user_center_setting_info_edit_address);
		et_authorized_phone = (EditText) findViewById(R.id.user_center_setting_info_edit_authorized_phone);
		et_birthday = (EditText) findViewById(R.id.user_center_setting_info_edit_birthday);
		et_email = (EditText) findViewById(R.id.user_center_setting_info_edit_email);
		et_home_phone = (EditText) findViewById(R.id.user_center_setting_info_edit_home_phone);
		et_mobile = (EditText) findViewById(R.id.user_center_setting_info_edit_mobile);
		et_nickname = (EditText) findViewById(R.id.user_center_setting_info_edit_nickname);
		et_weixin = (EditText) findViewById(R.id.user_center_setting_info_edit_weixin);
		et_zipcode = (EditText) findViewById(R.id.user_center_setting_info_edit_zipcode);

		// The launching intent must carry a UserDetailInfo under the key "data", since every field
		// below is read from it.
		userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("data");

		et_address.setText(userDetailInfo.getAddress());
		et_authorized_phone.setText(userDetailInfo.getShouquan_tel());
		et_birthday.setText(userDetailInfo.getBirthday());
		et_email.setText(userDetailInfo.getEmail());
		et_home_phone.setText(userDetailInfo.getHome_phone());
		et_mobile.setText(userDetailInfo.getMobile_phone());
		et_nickname.setText(userDetailInfo.getName());
		et_weixin.setText(userDetailInfo.getWeixin());
		et_zipcode.setText(userDetailInfo.getZipcode());
		
		// Sex code 0 checks secret, 1 checks male and 2 checks female; any other code leaves all
		// three unchecked, and a submit from that state sends 0.
		switch (userDetailInfo.getSex()) {
		case 0:
			cb_sex_secret.setChecked(true);
			break;
		case 1:
			cb_sex_male.setChecked(true);
			break;
		case 2:
			cb_sex_female.setChecked(true);
			break;
		default:
			break;
		}
		

		btn_back.setOnClickListener(new myOnClickListener());
		btn_complete.setOnClickListener(new myOnClickListener());
		cb_sex_secret.setOnClickListener(new myOnClickListener());
		cb_sex_female.setOnClickListener(new myOnClickListener());
		cb_sex_male.setOnClickListener(new myOnClickListener());
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper and its toasts
	 * and finish calls run there. It dismisses the dialog before the switch, so every message does
	 * so, including the empty one with what 0, which matches no case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}

			switch (msg.what) {
			case ACTION_UPDATE_USER_INFO_SUCCESS:

				String returnCode = (String) msg.obj;
				if (RETURNCODE_0.equals(returnCode)) {
					// 操作成功
					AppUIHelper.ToastMessageMiddle(UserCenterSettingInfoEditActivity.this, "用户信息修改成功");
					finish();
				} else if (RETURNCODE_1.equals(returnCode)) {
					// 用户信息校验错误
					AppUIHelper.ToastMessageMiddle(UserCenterSettingInfoEditActivity.this, "用户信息校验错误");
				} else if (RETURNCODE_2.equals(returnCode)) {
					// 家庭电话格式错误
					AppUIHelper.ToastMessageMiddle(UserCenterSettingInfoEditActivity.this, "家庭电话格式错误");
				} else if (RETURNCODE_3.equals(returnCode)) {
					// 邮件格式错误
					AppUIHelper.ToastMessageMiddle(UserCenterSettingInfoEditActivity.this, "邮件格式错误");
				} else if (RETURNCODE_4.equals(returnCode)) {
					// 用户手机格式错误
					AppUIHelper.ToastMessageMiddle(UserCenterSettingInfoEditActivity.this, "用户手机格式错误");
				}
				break;

			case ACTION_UPDATE_USER_INFO_FAILED:
				((MyException) msg.obj).makeToast(UserCenterSettingInfoEditActivity.this);
				break;
			}
		}
	};

	/**
	 * Shows the blocking dialog on the UI thread, then does the network call and parsing on a new
	 * thread. Each outcome the thread handles posts a message, and that message is what takes the
	 * dialog down: a parsed status, an empty reply or a MyException.
	 */
	public void changeUserInfo() {
		// 设置进度条
		progress = ProgressDialog.show(this, "", "提交中,请稍后...");
		progress.setCancelable(false);

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					// Female is tested before male, so female wins if both are somehow checked;
					// with none checked, sex stays 0, the same as secret.
					int sex = 0;
					if (cb_sex_female.isChecked()) {
						sex = 2;
					} else if (cb_sex_male.isChecked()) {
						sex = 1;
					} else if (cb_sex_secret.isChecked()) {
						sex = 0;
					}
					// The argument order fixes which field goes where. Each value is trimmed by
					// getEtString, so a field holding only spaces is sent as an empty string.
					String responseString = AppClient.update_user_info(
							getEtString(et_email), getEtString(et_nickname), sex, getEtString(et_weixin),
							getEtString(et_home_phone), getEtString(et_mobile), getEtString(et_authorized_phone),
							getEtString(et_address), getEtString(et_zipcode), getEtString(et_birthday));
					Log.d(LOG_TAG,responseString);
					if (StringUtils.isNotBlank(responseString)) {
						String returnCode;

						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// A reply that is not a JSON object, or that lacks a "status" key,
							// throws JSONException, which is rethrown below as MyException so it
							// reaches the same failure branch.
							returnCode = jsonObject.getString("status");
							msg.what = ACTION_UPDATE_USER_INFO_SUCCESS;
							msg.obj = returnCode;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							throw MyException.exc(e);
						}
					} else {
						// dismiss the non-cancelable dialog on an empty response
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					// The Message is still unsent here because a JSON failure throws before the
					// success branch's sendMessage call, so each run sends it at most once.
					msg.what = ACTION_UPDATE_USER_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The sex checkboxes act as one radio group. A CheckBox toggles itself before its click
	 * listener runs, so tapping an already checked box first unchecks it, and then
	 * clearSexSelected and the setChecked call check it again.
	 */
	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.user_center_setting_info_edit_back:
				finish();
				break;
			case R.id.user_center_setting_info_edit_complete:
				changeUserInfo();
				break;
			case R.id.user_center_setting_info_edit_sex_male:
				clearSexSelected();
				cb_sex_male.setChecked(true);
				break;
			case R.id.user_center_setting_info_edit_sex_female:
				clearSexSelected();
				cb_sex_female.setChecked(true);
				break;
			case R.id.user_center_setting_info_edit_sex_secret:
				clearSexSelected();
				cb_sex_secret.setChecked(true);
				break;

			}
		}
	};

	private void clearSexSelected() {
		cb_sex_secret.setChecked(false);
		cb_sex_male.setChecked(false);
		cb_sex_female.setChecked(false);
	}

	/**
	 * Returns the field's text with surrounding whitespace removed; an empty or blank field yields
	 * "".
	 */
	private String getEtString(EditText et) {
		return et.getText().toString().trim();
	}

}
