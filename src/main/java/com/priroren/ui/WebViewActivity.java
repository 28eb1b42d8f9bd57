/*
 * Shows a web page in a WebView with JavaScript turned on, taking the address from the intent
 * extras.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priroren.R;

/**
 * 网页界面：打开广告链接("url")或订单支付页面("order_url")
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// url wins when both extras are set. With neither, the view stays blank.
		if (url == null) {
			url = getIntent().getStringExtra("order_url");
		}
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
