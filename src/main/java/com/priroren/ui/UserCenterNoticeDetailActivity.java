/*
 * Shows one notice in a WebView. initView takes the article id from the intent extra "data" and
 * passes it to loadInfo. loadInfo fetches the article through AppClient on a worker thread, parses
 * it into a UserCenterNoticeDetail and posts one DEFAULT_OK or FAILED message. On success the
 * handler loads the notice's content field into the WebView as a URL. On failure it shows the
 * MyException as a toast.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.UserCenterNoticeDetail;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class UserCenterNoticeDetailActivity extends BaseActivity {

	private WebView myWebView;
	
	private String article_id;
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what==AppConstants.DEFAULT_OK) {
				UserCenterNoticeDetail detail=(UserCenterNoticeDetail) msg.obj;
				if (detail!=null) {
					// Nothing is loaded when the detail is null or its content is an empty string,
					// so the WebView stays blank.
					if (!detail.getNotice_info().getContent().equals("")) {
					
					WebSettings webSettings=myWebView.getSettings();
					// SINGLE_COLUMN layout makes the WebView fit the page content to the screen
					// width.
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					
				
					// The content string is handed to loadUrl, so it is used as an address to open
					// rather than as HTML.
					myWebView.loadUrl(detail.getNotice_info().getContent());
						
					}
				}
			}else {
				((MyException) msg.obj).makeToast(UserCenterNoticeDetailActivity.this);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_notice_detail);
		initView();
	}

	private void initView() {
		myWebView=(WebView) findViewById(R.id.user_center_notice_detail_webview);
		
		// If the "data" extra is absent this is null, and that null is passed on to the article
		// request.
		article_id = getIntent().getStringExtra("data");
		
		loadInfo(article_id);
		
	}
	
	private void loadInfo(final String article_id) {
		new Thread(){
			Message msg=handler.obtainMessage();
			public void run() {
				try {
					String result=AppClient.get_article_content(article_id);
					UserCenterNoticeDetail detail=JsonParser.getUserCenterNoticeDetail(result);
					msg.what=AppConstants.DEFAULT_OK;
					msg.obj=detail;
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
