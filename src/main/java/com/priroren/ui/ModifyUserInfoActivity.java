/*
 * Lets the user view and edit their profile. On creation, loadUserDetailInfoOnThread fetches and
 * parses the profile on a worker thread. handler then passes it to fillData, which fills the text
 * fields, the avatar and the two sex images. Edits are made in place: the sex images update
 * userSex, and a date picker writes birthday as yyyy-MM-dd. changeUserInfo submits everything on
 * another worker thread and handler turns the returned status code into a toast. Both background
 * jobs show a non-cancelable progress dialog that handler dismisses on every message it receives.
 */
package com.priroren.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.priroren.R;
import com.priroren.bean.UserDetailInfo;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity {

	private RemoteImageView avater;
	private EditText real_name, birthday, mobile_phone, home_phone,
					auth_mobile, weixin, email, zipcode,address; 
	private ImageView sexMale,sexFeMale;
	private ProgressDialog progress;
	
	private static final int ACTION_GET_USER_INFO_SUCCESS = 1;
	private static final int ACTION_GET_USER_INFO_FAILED = 2;
	private static final int ACTION_UPDATE_USER_INFO_SUCCESS = 3;
	private static final int ACTION_UPDATE_USER_INFO_FAILED = 4;
	
	private static final String RETURNCODE_0 = "0";
	private static final String RETURNCODE_1 = "1";
	private static final String RETURNCODE_2 = "2";
	private static final String RETURNCODE_3 = "3";
	private static final String RETURNCODE_4 = "4";
	/**
	 * 0 means no choice, 1 the sexMale image and 2 the sexFeMale image. fillData or a tap sets it,
	 * and changeUserInfo sends it unchanged.
	 */
	int userSex = 0 ;
	
	
	/**
	 * Stores the chosen value in userSex and swaps the two images, so the red one always marks the
	 * current choice.
	 */
	private View.OnClickListener onChangeSexClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.sexMale:
					userSex = 1;
					
					sexMale.setImageResource(R.drawable.radiobuttonred);
					sexFeMale.setImageResource(R.drawable.radiobuttongray);
					break;
					
				case R.id.sexFeMale:
					userSex = 2;
					sexMale.setImageResource(R.drawable.radiobuttongray);
					sexFeMale.setImageResource(R.drawable.radiobuttonred);
					
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_userinfo);
		
		avater = (RemoteImageView) findViewById(R.id.avater);
		real_name = (EditText) findViewById(R.id.real_name);
		
		sexMale  = (ImageView)findViewById(R.id.sexMale);
		sexMale.setOnClickListener(onChangeSexClick);
		
		sexFeMale = (ImageView)findViewById(R.id.sexFeMale);
		sexFeMale.setOnClickListener(onChangeSexClick);
		
		
		birthday = (EditText) findViewById(R.id.birthday);
		mobile_phone = (EditText) findViewById(R.id.mobile_phone);
		home_phone= (EditText) findViewById(R.id.home_phone);
		auth_mobile= (EditText) findViewById(R.id.auth_mobile);
		weixin = (EditText) findViewById(R.id.weixin);
		email = (EditText) findViewById(R.id.email);
		zipcode= (EditText) findViewById(R.id.zipcode);
		address= (EditText) findViewById(R.id.address);
	
		// Loading starts only after every view is found, because fillData writes into all of them.
		loadUserDetailInfoOnThread();
	}
	
	public void chooseBirthday(View view) {
		// showDialog calls onCreateDialog only the first time for this id and reuses that dialog
		// afterwards, so the picker's starting date is the day it was first opened.
		showDialog(DATE_DIALOG_BIRTHDAY);
	}

	/**
	 * Its value is a constant expression, so it can serve as a case label even though it is
	 * declared below its first use.
	 */
	private final int DATE_DIALOG_BIRTHDAY = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_BIRTHDAY:
			// The picker opens on today's date. onDateSet gets a zero-based month, which is what
			// Calendar.set expects, so month 0 is written as "01" by the yyyy-MM-dd pattern.
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker datePicker, int year,
								int month, int dayOfMonth) {
							Calendar calendar_date = Calendar.getInstance();
							calendar_date.set(year, month, dayOfMonth);
							birthday.setText(sdf_date.format(calendar_date.getTime()));

						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/**
	 * Used only from onDateSet, which runs on the UI thread.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}

			// Code 0, sent when parsing yields no user info or a reply is blank, matches no case.
			// It only dismisses the dialog.
			switch (msg.what) {
			case ACTION_GET_USER_INFO_SUCCESS: 
				UserDetailInfo userDetailInfo = (UserDetailInfo) msg.obj;
				fillData(userDetailInfo);
				break;
				
			case ACTION_GET_USER_INFO_FAILED:
				((MyException) msg.obj).makeToast(ModifyUserInfoActivity.this);
				break;
				
			case ACTION_UPDATE_USER_INFO_SUCCESS:
				// The server's status string: "0" is success and "1" to "4" name the field that
				// failed validation. Any other value, or null, shows no toast.
				String returnCode = (String)msg.obj;
				if(RETURNCODE_0.equals(returnCode)){
					AppUIHelper
					.ToastMessageMiddle(ModifyUserInfoActivity.this,"用户信息修改成功");
				}else if(RETURNCODE_1.equals(returnCode)){
					AppUIHelper
					.ToastMessageMiddle(ModifyUserInfoActivity.this,"用户信息校验错误");
				}else if(RETURNCODE_2.equals(returnCode)){
					AppUIHelper
					.ToastMessageMiddle(ModifyUserInfoActivity.this,"家庭电话格式错误");
				}else if(RETURNCODE_3.equals(returnCode)){
					AppUIHelper
					.ToastMessageMiddle(ModifyUserInfoActivity.this,"邮件格式错误");
				}else if(RETURNCODE_4.equals(returnCode)){
					AppUIHelper
					.ToastMessageMiddle(ModifyUserInfoActivity.this,"用户手机格式错误");
				}
				break;
				
			case ACTION_UPDATE_USER_INFO_FAILED:
				((MyException) msg.obj).makeToast(ModifyUserInfoActivity.this);
				break;
			}
		};
	};
	
	/**
	 * A null argument is ignored, leaving the fields as they were. A sex value other than 0, 1 or
	 * 2 is still stored in userSex but leaves both images unchanged.
	 */
	private void fillData(UserDetailInfo userDetailInfo) {
		if(userDetailInfo!=null){
			real_name.setText(userDetailInfo.getName());
			
			this.userSex = userDetailInfo.getSex();
			
			if(userDetailInfo.getSex() == 0){
				sexMale.setImageResource(R.drawable.radiobuttongray);
				sexFeMale.setImageResource(R.drawable.radiobuttongray);
			
			}else if(userDetailInfo.getSex() == 1){
				sexMale.setImageResource(R.drawable.radiobuttonred);
				sexFeMale.setImageResource(R.drawable.radiobuttongray);
				
			}else if(userDetailInfo.getSex() == 2){
				sexMale.setImageResource(R.drawable.radiobuttongray);
				sexFeMale.setImageResource(R.drawable.radiobuttonred);
				
			}
			
			birthday.setText(userDetailInfo.getBirthday());
			mobile_phone.setText(userDetailInfo.getMobile_phone());
			home_phone.setText(userDetailInfo.getHome_phone());
			auth_mobile.setText(userDetailInfo.getShouquan_tel());
			weixin.setText(userDetailInfo.getWeixin());
			email.setText(userDetailInfo.getEmail());
			zipcode.setText(userDetailInfo.getZipcode());
			address.setText(userDetailInfo.getAddress());
			
			System.out.println("userDetailInfo.getUser_thumb()=>"+userDetailInfo.getUser_thumb());
			avater.setImageUrl(userDetailInfo.getUser_thumb());
		}
	}

	/**
	 * Sends ACTION_GET_USER_INFO_SUCCESS with the parsed info, ACTION_GET_USER_INFO_FAILED with
	 * the thrown MyException, or 0 for a blank reply or failed parse. Every path sends exactly one
	 * message, which is what dismisses the dialog.
	 */
	private void loadUserDetailInfoOnThread() {
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(false);

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					String responseString = AppClient.profile();
					Log.d(LOG_TAG, responseString);
					if (StringUtils.isNotBlank(responseString)) {

						UserDetailInfo userDetailInfo = JsonParser
								.getUserDetailInfo(responseString);

						if (userDetailInfo != null) {
							msg.what = ACTION_GET_USER_INFO_SUCCESS;
							msg.obj = userDetailInfo;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					msg.what = ACTION_GET_USER_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Click handler for submitting. The field values are read inside the worker thread, at the
	 * moment it runs. The argument order must match AppClient.update_user_info's parameters:
	 * email, name, sex, weixin, home phone, mobile, authorized mobile, address, zip code,
	 * birthday.
	 */
	public void changeUserInfo(View v) {		
		progress = ProgressDialog.show(this, "", "提交中,请稍后...");
		progress.setCancelable(false);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					String responseString = AppClient.update_user_info(
							email.getText().toString(), 
							real_name.getText().toString(), 
							userSex, 
							weixin.getText().toString(), 
							home_phone.getText().toString(), 
							mobile_phone.getText().toString(), 
							auth_mobile.getText().toString(), 
							address.getText().toString(), 
							zipcode.getText().toString(), 
							birthday.getText().toString());
					
					Log.d(LOG_TAG, responseString);
					if (StringUtils.isNotBlank(responseString)) {
						JSONObject responsJO;
						try {
							responsJO = new JSONObject(responseString);
							// A reply that is not JSON or has no "status" key raises
							// JSONException. It is wrapped by MyException.exc and rethrown, so the
							// outer catch reports it as ACTION_UPDATE_USER_INFO_FAILED.
							String returnCode = responsJO.getString("status");
							
							// Only means a status was read, not that the update succeeded; handler
							// decides that from the code.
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
					msg.what = ACTION_UPDATE_USER_INFO_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Finishes the activity without saving anything.
	 */
	public void back(View v){
		finish();
	}
}
