/*
 * Screen for changing the login password: onCreate binds three input fields and a button that
 * shows or masks only the current-password field, and submitResetPassword checks that each field
 * is filled, then calls AppClient.reset_password on a background thread behind a non-cancelable
 * dialog. The thread reports back through handler, which dismisses the dialog and turns the
 * server's status code into a toast or, on code 0, a logout and a return to the login screen.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.ui.ActivityTaskManager;
import com.priroren.utils.ui.AppUIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 * 
 */
public class UserCenterSettingPasswordActivity extends BaseActivity {

	private EditText oldPass;
	private EditText newPass;
	private EditText newPassagain;
	private ImageButton passwordControl;
	/**
	 * True while the current password is masked; each tap of passwordControl flips it and swaps
	 * the button image to match.
	 */
	private boolean isEncryption = true;
	private ProgressDialog progress;

	public static final String RETURNCODE_0 = "0"; // 操作成功
	public static final String RETURNCODE_1 = "1"; // 用户未登陆
	public static final String RETURNCODE_2 = "2"; // 原密码校验不正确
	public static final String RETURNCODE_3 = "3"; // 两次密码输入不一致

	private static final int ACTION_RESET_PASSWORD_SUCCESS = 1;
	private static final int ACTION_RESET_PASSWORD_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_password);

		oldPass = (EditText) findViewById(R.id.oldPass);
		newPass = (EditText) findViewById(R.id.newPass);
		newPassagain = (EditText) findViewById(R.id.newPassagain);
		passwordControl = (ImageButton) findViewById(R.id.oldPassEditControl);
		passwordControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEncryption) {
					passwordControl
							.setBackgroundResource(R.drawable.login_pwd_tab2);
					// Plain text class alone shows the characters, and adding the password
					// variation masks them again; newPass and newPassagain keep whatever input
					// type the layout gives them.
					oldPass.setInputType(InputType.TYPE_CLASS_TEXT);
					isEncryption = false;
				} else {
					passwordControl
							.setBackgroundResource(R.drawable.login_pwd_tab1);
					oldPass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isEncryption = true;
				}
			}
		});

	}

	public void submitResetPassword(View v) {
		final String oldPassStr = oldPass.getText().toString();
		final String newPassStr = newPass.getText().toString();
		final String newPassagainStr = newPassagain.getText().toString();
		// Only emptiness is checked here; whether the two new passwords match is left to the
		// server, which answers with status 3.
		if (StringUtils.isBlank(oldPassStr)) {
			AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"请输入当前密码");
			return;
		}
		if (StringUtils.isBlank(newPassStr)) {
			AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"请输入新密码");
			return;
		}
		if (StringUtils.isBlank(newPassagainStr)) {
			AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"请再次输入新密码");
			return;
		}
		progress = ProgressDialog.show(UserCenterSettingPasswordActivity.this,
				"", "提交中,请稍后...");
		// Not cancelable, so the dialog stays up until handler dismisses it when the thread
		// reports back.
		progress.setCancelable(false);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String responseString = AppClient.reset_password(
							oldPassStr, newPassStr, newPassagainStr);
					Log.d(LOG_TAG, responseString);
					// A blank reply sends what 0, which matches no case in handler, so it only
					// closes the dialog.
					if (StringUtils.isNotBlank(responseString)) {
						// A JSONException, including a reply with no status key, is rethrown as
						// MyException and caught by the outer catch, so a malformed reply ends as
						// ACTION_RESET_PASSWORD_FAILED.
						try {
							JSONObject json = new JSONObject(responseString);
							String returnCode = json.getString("status");
							// Every parsed status, success or not, goes out under this code;
							// handler sorts the values.
							msg.what = ACTION_RESET_PASSWORD_SUCCESS;
							msg.obj = returnCode;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							throw MyException.exc(e);
						}
					} else {
						// 没数据
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					msg.what = ACTION_RESET_PASSWORD_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case ACTION_RESET_PASSWORD_SUCCESS: {
				String returnCode = (String) msg.obj;
				// The saved user is cleared and the activities tracked by ActivityTaskManager are
				// closed before LoginActivity starts, so the user must log in again with the new
				// password.
				if (RETURNCODE_0.equals(returnCode)) {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"密码修改成功,请重新登录！");
					AppContext.getInstance().saveUser(null);
					ActivityTaskManager.getInstance().closeAllActivity();
					Intent i = new Intent(UserCenterSettingPasswordActivity.this,
							LoginActivity.class);
					startActivity(i);													
				} else if (RETURNCODE_1.equals(returnCode)) {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"用户未登录");
				} else if (RETURNCODE_2.equals(returnCode)) {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"原密码效检不正确");
				} else if (RETURNCODE_3.equals(returnCode)) {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingPasswordActivity.this,"两次密码输入不一致");
				}
				// A status outside 0 to 3 shows nothing; the dialog was already dismissed above.
				break;
			}
			case ACTION_RESET_PASSWORD_FAILED: {
				((MyException) msg.obj).makeToast(UserCenterSettingPasswordActivity.this);
				break;
			}
			}
		}
	};

	public void back(View v) {
		this.finish();
	}

}
