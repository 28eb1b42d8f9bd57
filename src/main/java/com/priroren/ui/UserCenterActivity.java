/*
 * Shows the logged-in user's profile figures and links to the order, favorite, account history,
 * sign-in and settings screens. onCreate finds the views, then loadUserInfo logs in again on a
 * worker thread with the stored name and password and saves the returned user in AppContext. The
 * handler, on the UI thread, then reads that saved user and fills the text fields and the avatar.
 * The logout button clears the saved user and the cart count and closes the screen.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.User;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.widget.RemoteImageView;

public class UserCenterActivity extends BaseActivity {
	private Button logoutBtn;

	private RemoteImageView userIconImage;
	private TextView userNameTextView;
	private TextView userLevelTextView;
	private TextView userExperienceTextView;
	private TextView userBalanceTextView;
	private TextView userPointsTextView;
	private TextView userCouponTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		initView();
		loadUserInfo();
		// Saving a null user makes later getLoginUser calls see no logged-in user, and the cart
		// count is reset to "0" before the screen closes.
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance().saveUser(null);
				AppContext.getInstance().saveCartGoodsNum("0");
				UserCenterActivity.this.finish();
			}
		});
	}

	private void initView() {
		userIconImage = (RemoteImageView) findViewById(R.id.userIconImage);
		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		userNameTextView = (TextView) findViewById(R.id.userNameTextView);
		userLevelTextView = (TextView) findViewById(R.id.userLevelTextView);
		userExperienceTextView = (TextView) findViewById(R.id.userExperienceTextView);
		userBalanceTextView = (TextView) findViewById(R.id.userBalanceTextView);
		userPointsTextView = (TextView) findViewById(R.id.userPointsTextView);
		userCouponTextView = (TextView) findViewById(R.id.userCouponTextView);
	}

	private void loadUserInfo() {
		// Read on the UI thread before the worker starts; a logged-in user must exist here, since
		// run reads its user name.
		final User currentUserInfo = AppContext.getInstance().getLoginUser();
		new Thread() {
			// The message is obtained when the thread object is built and is sent once at the end
			// of run, with what set on either path.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					// log in again to refresh the stored user info
					String result = AppClient.app_user_login(
							currentUserInfo.getUser_name(), AppContext
									.getInstance().getPassword());
					// The parsed user replaces the stored one, so the handler shows this fresh
					// data by reading getLoginUser rather than the reply itself.
					AppContext.getInstance().saveUser(
							JsonParser.getUser(result));
					msg.what = AppConstants.DEFAULT_OK;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}// end catch
				handler.sendMessage(msg);
			}// end run
		}.start();
	}

	public void onMyOrderClick(View v) {
		Intent i = new Intent(UserCenterActivity.this,
				MyOrderListActivity.class);
		startActivity(i);
	}

	public void changePassword(View v) {
		Intent i = new Intent(UserCenterActivity.this,
				UserCenterSettingPasswordActivity.class);
		startActivity(i);
	}

	public void changeUserInfo(View v) {
		Intent i = new Intent(UserCenterActivity.this,
				ModifyUserInfoActivity.class);
		startActivity(i);
	}

	public void onMyFavoriteClick(View v) {
		Intent i = new Intent(UserCenterActivity.this,
				FavoriteListActivity.class);
		startActivity(i);
	}

	public void onAccountHistoryClick(View v) {
		Intent i = new Intent(UserCenterActivity.this,
				AccountHistoryListActivity.class);
		startActivity(i);
	}

	public void onSignClick(View v) {
		Intent i = new Intent(UserCenterActivity.this, MySignActivity.class);
		startActivity(i);
	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Created along with the activity, so it runs on the UI thread, where the views filled below
	 * may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AppConstants.DEFAULT_OK) {
				User u = AppContext.getInstance().getLoginUser();
				// The avatar is loaded only when a thumbnail URL is present; otherwise the image
				// view keeps its current content.
				if (StringUtils.isNotBlank(u.getUser_thumb_url())) {
					System.out.println("getUser_thumb_url=>"
							+ u.getUser_thumb_url());
					userIconImage.setImageUrl(u.getUser_thumb_url());
				}
				userNameTextView.setText(u.getUser_name());
				userLevelTextView.setText(u.getUser_rank());

				// String.valueOf hands setText a CharSequence, so it never receives a bare int,
				// which setText would take as a string resource id.
				userExperienceTextView.setText(String.valueOf(u
						.getRank_points()));

				userBalanceTextView.setText(String.valueOf(u.getUser_money()));
				userPointsTextView.setText(String.valueOf(u.getUser_points()));
				userCouponTextView.setText(u.getTicket_num());
			} else {
				((MyException) msg.obj).makeToast(UserCenterActivity.this);
			}
		}

	};

}
