/*
 * Lets the user switch four notification categories (receive, logistic, order and sale) on or off,
 * each shown as an on/off pair of checkboxes. When the screen opens, values stored in the private
 * "AppData" preferences set the pairs. Clicks only change the checkboxes, and nothing is written
 * until complete is tapped, which saves all four flags and closes the screen. Back closes without
 * saving, so the preferences keep their earlier values.
 */
package com.priroren.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priroren.R;

public class UserCenterSettingMessageAvtivity extends BaseActivity {

	private Button btn_back;
	private TextView btn_complete;
	private CheckBox cb_logistic_on;
	private CheckBox cb_logistic_off;
	private CheckBox cb_order_on;
	private CheckBox cb_order_off;
	private CheckBox cb_receive_on;
	private CheckBox cb_receive_off;
	private CheckBox cb_sale_on;
	private CheckBox cb_sale_off;
	
	private SharedPreferences sharedPreferences;
	/**
	 * Taken once in initView and reused by setCheckInfo; its puts reach the preferences only at
	 * commit.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_message);

		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.user_center_setting_message_back);
		btn_complete = (TextView) findViewById(R.id.user_center_setting_message_complete);
		cb_logistic_on = (CheckBox) findViewById(R.id.user_center_setting_message_msg_logistic_on);
		cb_logistic_off = (CheckBox) findViewById(R.id.user_center_setting_message_msg_logistic_off);
		cb_order_on = (CheckBox) findViewById(R.id.user_center_setting_message_msg_order_on);
		cb_order_off = (CheckBox) findViewById(R.id.user_center_setting_message_msg_order_off);
		cb_receive_on = (CheckBox) findViewById(R.id.user_center_setting_message_msg_receive_on);
		cb_receive_off = (CheckBox) findViewById(R.id.user_center_setting_message_msg_receive_off);
		cb_sale_on = (CheckBox) findViewById(R.id.user_center_setting_message_msg_sale_on);
		cb_sale_off = (CheckBox) findViewById(R.id.user_center_setting_message_msg_sale_off);

		btn_back.setOnClickListener(new myOnclickListener());
		btn_complete.setOnClickListener(new myOnclickListener());
		cb_logistic_on.setOnClickListener(new myOnclickListener());
		cb_logistic_off.setOnClickListener(new myOnclickListener());
		cb_order_on.setOnClickListener(new myOnclickListener());
		cb_order_off.setOnClickListener(new myOnclickListener());
		cb_receive_on.setOnClickListener(new myOnclickListener());
		cb_receive_off.setOnClickListener(new myOnclickListener());
		cb_sale_on.setOnClickListener(new myOnclickListener());
		cb_sale_off.setOnClickListener(new myOnclickListener());
		
		// The preferences must be opened before initCheckBox, which reads them to set the pairs.
		sharedPreferences = getSharedPreferences("AppData",MODE_PRIVATE);
		editor = sharedPreferences.edit();
		initCheckBox();
	}


	/**
	 * Every checkbox click goes through setCheckBox with the pair it belongs to, so exactly one
	 * box in that pair ends up checked.
	 */
	private class myOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.user_center_setting_message_back:
				finish();
				break;
			case R.id.user_center_setting_message_complete:
				setCheckInfo();
				finish();
				break;
			case R.id.user_center_setting_message_msg_receive_on:
				setCheckBox(cb_receive_on, cb_receive_off, true);
				break;
			case R.id.user_center_setting_message_msg_receive_off:
				setCheckBox(cb_receive_on, cb_receive_off, false);
				break;
			case R.id.user_center_setting_message_msg_sale_on:
				setCheckBox(cb_sale_on, cb_sale_off, true);
				break;
			case R.id.user_center_setting_message_msg_sale_off:
				setCheckBox(cb_sale_on, cb_sale_off, false);
				break;
			case R.id.user_center_setting_message_msg_order_on:
				setCheckBox(cb_order_on, cb_order_off, true);
				break;
			case R.id.user_center_setting_message_msg_order_off:
				setCheckBox(cb_order_on, cb_order_off, false);
				break;
			case R.id.user_center_setting_message_msg_logistic_on:
				setCheckBox(cb_logistic_on, cb_logistic_off, true);
				break;
			case R.id.user_center_setting_message_msg_logistic_off:
				setCheckBox(cb_logistic_on, cb_logistic_off, false);
				break;
			}
		}
	}

	/**
	 * Clears both boxes first, then checks the chosen one. A CheckBox toggles itself before its
	 * listener runs, so tapping the already checked "on" box unchecks it and this call checks it
	 * again; a tap can never leave a pair with neither box selected.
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
	
	/**
	 * Each key defaults to true, so on first launch, with nothing stored, all four "on" boxes are
	 * checked.
	 */
	private void initCheckBox(){
		if (sharedPreferences.getBoolean("SettingMessageReceive", true)) {
			cb_receive_on.setChecked(true);
		} else {
			cb_receive_off.setChecked(true);
		}
		if (sharedPreferences.getBoolean("SettingMessageLogistic", true)) {
			cb_logistic_on.setChecked(true);
		} else {
			cb_logistic_off.setChecked(true);
		}
		
		if (sharedPreferences.getBoolean("SettingMessageOrder", true)) {
			cb_order_on.setChecked(true);
		} else {
			cb_order_off.setChecked(true);
		}
		
		if (sharedPreferences.getBoolean("SettingMessageSale", true)) {
			cb_sale_on.setChecked(true);
		} else {
			cb_sale_off.setChecked(true);
		}
	}
	
	/**
	 * Only the "on" box decides each flag: it is stored as true if that box is checked and false
	 * otherwise. For example, a receive pair with off checked stores "SettingMessageReceive" as
	 * false.
	 */
	private void setCheckInfo(){
		if (cb_receive_on.isChecked()) {
			editor.putBoolean("SettingMessageReceive", true);
		}else{
			editor.putBoolean("SettingMessageReceive", false);
		}
		if (cb_logistic_on.isChecked()) {
			editor.putBoolean("SettingMessageLogistic", true);
		}else{
			editor.putBoolean("SettingMessageLogistic", false);
		}
		if (cb_order_on.isChecked()) {
			editor.putBoolean("SettingMessageOrder", true);
		}else{
			editor.putBoolean("SettingMessageOrder", false);
		}
		if (cb_sale_on.isChecked()) {
			editor.putBoolean("SettingMessageSale", true);
		}else{
			editor.putBoolean("SettingMessageSale", false);
		}
		// commit writes synchronously, so the flags are stored before the click handler's finish
		// call closes the screen.
		editor.commit();
	}
}
