/*
 * Acts as the settings hub for the user center. One click listener maps each row to the screen it
 * opens, and the logout button clears the stored user before closing both this screen and the user
 * center beneath it. The back button only finishes, and every other row starts its activity with a
 * plain intent that carries no extras.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.priroren.AppContext;
import com.priroren.R;

public class UserCenterSettingMainActivity extends BaseActivity {

	private Button btn_back;
	private Button btn_logout;
	private RelativeLayout ly_info;
	private RelativeLayout ly_avatar;
	private RelativeLayout ly_password;
	private RelativeLayout ly_messege;
	private RelativeLayout ly_version;
	private RelativeLayout ly_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_center_setting_main);

		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.user_center_setting_main_back);
		btn_logout = (Button) findViewById(R.id.user_center_setting_main_logout);
		ly_info = (RelativeLayout) findViewById(R.id.user_center_setting_main_info);
		ly_avatar = (RelativeLayout) findViewById(R.id.user_center_setting_main_avatar);
		ly_help = (RelativeLayout) findViewById(R.id.user_center_setting_main_help);
		ly_messege = (RelativeLayout) findViewById(R.id.user_center_setting_main_messege);
		ly_password = (RelativeLayout) findViewById(R.id.user_center_setting_main_password);
		ly_version = (RelativeLayout) findViewById(R.id.user_center_setting_main_version);

		btn_back.setOnClickListener(new myOnClickListener());
		btn_logout.setOnClickListener(new myOnClickListener());
		ly_info.setOnClickListener(new myOnClickListener());
		ly_avatar.setOnClickListener(new myOnClickListener());
		ly_help.setOnClickListener(new myOnClickListener());
		ly_messege.setOnClickListener(new myOnClickListener());
		ly_password.setOnClickListener(new myOnClickListener());
		ly_version.setOnClickListener(new myOnClickListener());
	}

	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays null for back and logout, so the check at the end starts no activity for those
			// two.
			Class<?> clazz = null;
			switch (v.getId()) {
			case R.id.user_center_setting_main_back:
				finish();
				break;
			case R.id.user_center_setting_main_info:
				clazz = UserCenterSettingInfoActivity.class;
				break;
			case R.id.user_center_setting_main_password:
				clazz = UserCenterSettingPasswordActivity.class;
				break;
			case R.id.user_center_setting_main_avatar:
				clazz = UserCenterSettingAvatarActivity.class;
				break;
			case R.id.user_center_setting_main_messege:
				clazz = UserCenterSettingMessageAvtivity.class;
				break;
			case R.id.user_center_setting_main_version:
				clazz = UserCenterSettingVersionActivity.class;
				break;
			case R.id.user_center_setting_main_help:
				clazz = UserCenterSettingHelpActivity.class;
				break;
			case R.id.user_center_setting_main_logout:
				// Logout clears the saved user and resets the stored cart count to "0". It then
				// finishes the activity held in UserCenterNewActivity's static field and this
				// screen, leaving neither on the back stack.
				AppContext.getInstance().saveUser(null);
				AppContext.getInstance().saveCartGoodsNum("0");
				UserCenterNewActivity.userCenterInstance.finish();
				finish();
				break;
			}
			// Shared launch step for the six rows that set clazz; the new screen stacks on top of
			// this one, so backing out of it returns here.
			if (clazz != null) {
				Intent intent = new Intent(UserCenterSettingMainActivity.this, clazz);
				startActivity(intent);
			}
		}

	}

}
