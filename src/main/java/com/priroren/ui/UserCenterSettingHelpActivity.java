/*
 * Fetches the help text on a background thread and shows the content of the first four help
 * entries in four fixed text views. The thread fills one Message with DEFAULT_OK and the parsed
 * result, or with FAILED and the exception, and the handler either sets the texts or shows the
 * exception's toast.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.UserCenterHelpInfo;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class UserCenterSettingHelpActivity extends BaseActivity {

	private TextView tView1;
	private TextView tView2;
	private TextView tView3;
	private TextView tView4;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any code other than DEFAULT_OK is treated as a failure whose obj is a MyException.
			if (msg.what == AppConstants.DEFAULT_OK) {
				UserCenterHelpInfo list = (UserCenterHelpInfo) msg.obj;
				// The help list must hold at least four entries; entries beyond the fourth are not
				// shown.
				tView1.setText(list.getHelp_info().get(0).getContent());
				tView2.setText(list.getHelp_info().get(1).getContent());
				tView3.setText(list.getHelp_info().get(2).getContent());
				tView4.setText(list.getHelp_info().get(3).getContent());
			} else {
				((MyException) msg.obj).makeToast(UserCenterSettingHelpActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_help);
		tView1 = (TextView) findViewById(R.id.user_center_setting_help_content1);
		tView2 = (TextView) findViewById(R.id.user_center_setting_help_content2);
		tView3 = (TextView) findViewById(R.id.user_center_setting_help_content3);
		tView4 = (TextView) findViewById(R.id.user_center_setting_help_content4);
		loadInfo();
	}

	public void helpBack(View v) {
		this.finish();
	}

	private void loadInfo() {
		new Thread() {
			// Obtained when the thread object is built, on the calling thread, and sent once after
			// either outcome.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String result = AppClient.get_help_info();
					UserCenterHelpInfo list = JsonParser.getUserCenterHelpInfo(result);
					msg.what = AppConstants.DEFAULT_OK;
					msg.obj = list;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
}
