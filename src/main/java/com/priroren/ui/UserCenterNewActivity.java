/*
 * The main user-center screen: a profile summary plus rows that open the other user screens.
 * onCreate records the instance in a static field, inflates the layout, and initView binds every
 * view and attaches a click listener to each tappable one. Each onResume calls loadUserInfo. That
 * logs in again on a worker thread with the stored user name and password, parses the returned
 * user and saves it into AppContext. The handler then reads the login user back from AppContext
 * and fills the profile views. The click listener either opens a screen chosen by view id,
 * finishes the activity, or logs out by clearing the saved user and cart count.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class UserCenterNewActivity extends BaseActivity
{

	private TextView userNameTextView;
	private TextView userLevelTextView;
	private TextView userExperienceTextView;
	private TextView userBalanceTextView;
	private TextView userPointsTextView;
	private TextView userCouponTextView;
	private TextView user_center_main_setting;

	private RemoteImageView userIconImage;

	private RelativeLayout layout_all_orders;
	private RelativeLayout layout_my_evaluate;
	private RelativeLayout layout_my_collections;
	private RelativeLayout layout_my_shaidan;
	private RelativeLayout layout_my_preferential;
	private RelativeLayout layout_my_notice;
	private RelativeLayout layout_my_integration;
	private RelativeLayout layout_sign;

	private Button user_center_main_back;
	private Button user_center_main_logout;
	/**
	 * Public and static so other code can reach the running screen; it is set in onCreate and not
	 * reset in this class.
	 */
	public static UserCenterNewActivity userCenterInstance=null;

	private Handler handler = new android.os.Handler()
	{
		public void handleMessage(android.os.Message msg)
		{

			if (msg.what == AppConstants.DEFAULT_OK)
			{
				// On success msg.obj is empty, so the handler reads the user that the worker
				// thread has just saved into AppContext.
				User u = AppContext.getInstance().getLoginUser();
				// The avatar is loaded only for a non-blank thumbnail URL; otherwise the image
				// view keeps what it already shows.
				if (StringUtils.isNotBlank(u.getUser_thumb_url()))
				{
					userIconImage.setImageUrl(u.getUser_thumb_url());
				}
				userNameTextView.setText(u.getUser_name());
				userLevelTextView.setText(u.getUser_rank());
				// String.valueOf makes these values text. An int passed straight to setText would
				// instead be read as a string resource id.
				userExperienceTextView.setText(String.valueOf(u.getRank_points()));
				userBalanceTextView.setText(String.valueOf(u.getUser_money()));
				userPointsTextView.setText(String.valueOf(u.getUser_points()));
				userCouponTextView.setText(u.getTicket_num());
			}
			else
			{
				((MyException) msg.obj).makeToast(UserCenterNewActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userCenterInstance=this;
		setContentView(R.layout.activity_user_center_new);
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume refreshes balance, points and coupons after returning from the
		// screens this one opens.
		loadUserInfo();
	}

	private void initView()
	{

		user_center_main_setting = (TextView) findViewById(R.id.user_center_main_setting);
		user_center_main_back = (Button) findViewById(R.id.user_center_main_back);
		user_center_main_logout = (Button) findViewById(R.id.user_center_main_logout);

		userIconImage = (RemoteImageView) findViewById(R.id.user_center_main_user_auatar);
		userNameTextView = (TextView) findViewById(R.id.user_center_main_user_name);
		userLevelTextView = (TextView) findViewById(R.id.user_center_main_user_level);
		userExperienceTextView = (TextView) findViewById(R.id.user_center_main_user_experience);
		userBalanceTextView = (TextView) findViewById(R.id.user_center_main_user_balance);
		userPointsTextView = (TextView) findViewById(R.id.user_center_main_user_points);
		userCouponTextView = (TextView) findViewById(R.id.user_center_main_user_coupon);

		layout_all_orders = (RelativeLayout) findViewById(R.id.user_center_main_layout_all_orders);
		layout_my_collections = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_collections);
		layout_my_evaluate = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_evaluate);
		layout_my_integration = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_integration);
		layout_my_notice = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_notice);
		layout_my_preferential = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_preferential);
		layout_my_shaidan = (RelativeLayout) findViewById(R.id.user_center_main_layout_my_shaidan);
		layout_sign = (RelativeLayout) findViewById(R.id.user_center_main_layout_sign);

		// Each view gets its own listener instance, but all of them share the one switch on the
		// clicked view's id.
		user_center_main_setting.setOnClickListener(new myOnClickListener());
		user_center_main_back.setOnClickListener(new myOnClickListener());
		user_center_main_logout.setOnClickListener(new myOnClickListener());
		layout_all_orders.setOnClickListener(new myOnClickListener());
		layout_my_collections.setOnClickListener(new myOnClickListener());
		layout_my_evaluate.setOnClickListener(new myOnClickListener());
		layout_my_integration.setOnClickListener(new myOnClickListener());
		layout_my_notice.setOnClickListener(new myOnClickListener());
		layout_my_preferential.setOnClickListener(new myOnClickListener());
		layout_my_shaidan.setOnClickListener(new myOnClickListener());
		layout_sign.setOnClickListener(new myOnClickListener());
	}

	private void loadUserInfo()
	{

		// The current user is read on the UI thread before the worker starts, and its name is used
		// for the re-login request.
		final User currentUserInfo = AppContext.getInstance().getLoginUser();

		new Thread()
		{
			// Obtained at thread construction. The early return below skips sending it, so the
			// handler does not run and the screen keeps its old values.
			Message msg = handler.obtainMessage();

			public void run()
			{
				try
				{
					String result = AppClient.app_user_login(currentUserInfo.getUser_name(), AppContext.getInstance().getPassword());
					User user = JsonParser.getUser(result);

					// A logout tapped meanwhile has cleared the user, and it stays cleared.
					if (!AppContext.getInstance().isLogIn())
					{
						return;
					}
					AppContext.getInstance().saveUser(user);
					msg.what = AppConstants.DEFAULT_OK;
				}
				catch (MyException e)
				{
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	private class myOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			// clazz stays null for back, logout and unknown ids, so nothing is started after the
			// switch for those cases.
			Class<?> clazz = null;

			switch (v.getId())
			{
			case R.id.user_center_main_back:
				UserCenterNewActivity.this.finish();
				break;
			case R.id.user_center_main_setting:
				clazz = UserCenterSettingMainActivity.class;
				break;
			case R.id.user_center_main_layout_all_orders:
				clazz = UserCenterOrderListActivity.class;
				break;
			case R.id.user_center_main_layout_my_collections:
				clazz = FavoriteListActivity.class;
				break;
			case R.id.user_center_main_layout_my_evaluate:
				clazz = UserCenterCommentActivity.class;
				break;
			case R.id.user_center_main_layout_my_preferential:
				clazz = UserCenterCouponActivity.class;
				break;
			case R.id.user_center_main_layout_my_notice:
				clazz = UserCenterNoticeActivity.class;
				break;
			case R.id.user_center_main_layout_my_integration:
				clazz = AccountHistoryListActivity.class;
				break;
			case R.id.user_center_main_layout_sign:
				clazz = MySignActivity.class;
				break;
			case R.id.user_center_main_layout_my_shaidan:
				clazz = MyShaiDanShowActivity.class;
				break;
			case R.id.user_center_main_logout:
				// Logout saves a null user and a cart count of "0", then finishes; no screen is
				// opened. A loadUserInfo worker still running sees isLogIn() false and does not
				// save its result.
				AppContext.getInstance().saveUser(null);
				AppContext.getInstance().saveCartGoodsNum("0");
				UserCenterNewActivity.this.finish();
				break;
			default:
				break;
			}

			if (clazz != null)
			{
				Intent intent = new Intent(UserCenterNewActivity.this, clazz);
				startActivity(intent);
			}
		}
	}
}
