/*
 * Lists notices as a list of titles. onCreate only binds the ListView. Each onResume calls
 * loadInfo, so the list is fetched again whenever the screen comes back to the front. A worker
 * thread fetches the titles through AppClient, parses them into a UserCenterNoticeList and posts
 * one DEFAULT_OK or FAILED message. The handler then either binds a new adapter or shows the
 * MyException as a toast.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.UserCenterNoticeAdapter;
import com.priroren.bean.UserCenterNoticeList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class UserCenterNoticeActivity extends BaseActivity {

	private ListView listView;
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==AppConstants.DEFAULT_OK) {
				UserCenterNoticeList list=(UserCenterNoticeList) msg.obj;
				
				UserCenterNoticeAdapter adapter=new UserCenterNoticeAdapter(UserCenterNoticeActivity.this);
				adapter.setList(list.getNotice_list());
				// Setting a new adapter on each resume replaces the previous list with the newly
				// fetched one.
				listView.setAdapter(adapter);
			}else {
				((MyException) msg.obj).makeToast(UserCenterNoticeActivity.this);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_notice);
		listView=(ListView) findViewById(R.id.user_center_notice_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadInfo();
	}
	
	private void loadInfo() {
		new Thread(){
			// Obtained when the thread object is built on the UI thread; it is filled on either
			// path in run and sent once.
			Message msg=handler.obtainMessage();
			public void run() {
				try {
					String result=AppClient.get_article_title_top();
					UserCenterNoticeList list=JsonParser.getUserCenterNoticeList(result);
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

	
	public void noticeBack(View view) {
		finish();
	}
	
}
