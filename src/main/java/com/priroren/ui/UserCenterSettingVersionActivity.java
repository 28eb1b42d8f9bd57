/*
 * Screen for the automatic version-check setting and a manual update check. initView binds the
 * views, gives each its own myOnClickListener, and opens the private preferences file "AppDdta"
 * before initCheckBox reads the stored flag into the two check boxes, which setCheckBox keeps
 * acting as a pair with one checked. Changes reach preferences only when the complete button runs
 * setCheckInfo; back leaves them unsaved.
 */
package com.priroren.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.Update;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.net.UpdateManager;

public class UserCenterSettingVersionActivity extends BaseActivity {

	private Button btn_back;
	private TextView btn_complete;
	private RelativeLayout ly_checking;
	private CheckBox cb_off;
	private CheckBox cb_on;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private UpdateManager upManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_version);
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.user_center_setting_version_back);
		btn_complete = (TextView) findViewById(R.id.user_center_setting_version_complete);
		ly_checking = (RelativeLayout) findViewById(R.id.user_center_setting_version_checking);
		cb_off = (CheckBox) findViewById(R.id.user_center_setting_version_off);
		cb_on = (CheckBox) findViewById(R.id.user_center_setting_version_on);

		btn_back.setOnClickListener(new myOnClickListener());
		btn_complete.setOnClickListener(new myOnClickListener());
		ly_checking.setOnClickListener(new myOnClickListener());
		cb_off.setOnClickListener(new myOnClickListener());
		cb_on.setOnClickListener(new myOnClickListener());

		sharedPreferences = this.getSharedPreferences("AppDdta",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		initCheckBox();
	}

	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_center_setting_version_back:
				finish();
				break;
			case R.id.user_center_setting_version_complete:
				setCheckInfo();
				finish();
				break;
			case R.id.user_center_setting_version_checking:
				requestVersionUpdate();
				break;
			case R.id.user_center_setting_version_on:
				setCheckBox(cb_on, cb_off, true);
				break;
			case R.id.user_center_setting_version_off:
				setCheckBox(cb_on, cb_off, false);
				break;
			}
		}
	}

	/**
	 * Both boxes are cleared before one is checked because the tap has already toggled the tapped
	 * box: tapping a checked cb_on turns it off, and this call turns it back on.
	 */
	private void setCheckBox(CheckBox cb_on, CheckBox cb_off, Boolean isOn) {
		cb_on.setChecked(false);
		cb_off.setChecked(false);
		if (isOn) {
			cb_on.setChecked(true);
		} else {
			cb_off.setChecked(true);
		}
	}

	private void initCheckBox() {
		// A missing key defaults to true, so a fresh install shows cb_on checked.
		if (sharedPreferences.getBoolean("SettingVersionCheck", true)) {
			cb_on.setChecked(true);
		} else {
			cb_off.setChecked(true);
		}
	}

	private void setCheckInfo() {
		if (cb_on.isChecked()) {
			editor.putBoolean("SettingVersionCheck", true);
		} else {
			editor.putBoolean("SettingVersionCheck", false);
		}
		// commit writes synchronously, so the value is stored before finish() runs.
		editor.commit();
	}

	/**
	 * 版本更新
	 */
	private void requestVersionUpdate() {

		upManager = UpdateManager.getUpdateManager();

		upManager.checkAppUpdate(this, true, new UpdateManager.CheckVersionInterface() {

			// UpdateManager calls this to get the latest Update: AppClient.checkVersion fetches
			// the reply and JsonParser.getUpdate turns it into an Update, with failures thrown as
			// MyException.
			@Override
			public Update checkVersion() throws MyException {

				String result = AppClient.checkVersion();

				return JsonParser.getUpdate(result);
			}
		});

	}

}
