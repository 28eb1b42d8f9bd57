/*
 * Shows the start screen with a fade-in and, when both a stored user and a password exist, logs in
 * again on a worker thread before moving on. The worker posts code 2 with the parsed User, or code
 * 1 with a MyException, to loginHandler. The handler either saves the result to AppContext or
 * shows the error, and in both cases it then opens MainActivity and closes this screen. Without
 * stored credentials, MainActivity opens at once.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.User;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

public class AppStartActivity extends BaseActivity {
	/**
	 * 自动登录结果的处理handler
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 2 means the request returned a reply; code 1 carries the MyException from the
			// worker.
			if (msg.what == 2) {
				User u = (User) msg.obj;
				// If the server rejects the stored login, the stale user is cleared and startup
				// still continues.
				if (u != null) {

					AppContext.getInstance().saveUser(u);
					// The cart goods count from the login reply is stored alongside the user.
					AppContext.getInstance().saveCartGoodsNum(
							u.getCart_goods_number());
				} else {
					AppContext.getInstance().saveUser(null);
				}
			} else {
				((MyException) msg.obj).makeToast(AppStartActivity.this);
			}
			redirectMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = getLayoutInflater().inflate(
				R.layout.activity_app_start, null);
		setContentView(layout);

		// 渐变展示启动屏
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		// Fades from 30% to full opacity over 3000 ms; redirection does not wait for it, so
		// missing credentials or a quick login can leave before the fade ends.
		alphaAnimation.setDuration(3000);// 设置动画显示时间
		layout.startAnimation(alphaAnimation);
		final User u = AppContext.getInstance().getLoginUser();
		final String password = AppContext.getInstance().getPassword();
		if (password != null&&u!=null) {
			new Thread() {
				// The message is taken from loginHandler's pool when the thread object is built,
				// then filled in inside run before being sent.
				Message msg = loginHandler.obtainMessage();
				@Override
				public void run() {
					try {
						String result = AppClient.app_user_login(u.getUser_name(),
								password);
						msg.what = 2;
						msg.obj = JsonParser.getUser(result);
					} catch (MyException e) {
						msg.what = 1;
						msg.obj = e;
					}
					loginHandler.sendMessage(msg);
				};
			}.start();

		} else {
			redirectMain();
		}
	}

	/**
	 * 启动导航
	 */
	private void redirectMain() {
		// 启动新的界面
		Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
		startActivity(intent);
		// finish removes the start screen from the back stack, so pressing back in MainActivity
		// does not return here.
		finish();
	}

}
