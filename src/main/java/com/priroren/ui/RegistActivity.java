/*
 * Runs the last step of sign-up: the user name and password arrive as intent extras, this screen
 * collects the email and phone number, and a background task sends all four through AppClient. The
 * register button checks the input locally, then either starts RegisterAsyncTask or shows the
 * error text in a custom dialog. The task's response status chooses between a success path and an
 * entry of msgArr. The footer bar uses lastBtnBG and lastFooterBtnId, shared by onResume and
 * FooterOnClickListener, to swap pressed and unpressed backgrounds. progress and registerAsyncTask
 * are activity fields that the task reads from its own callbacks.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.RegistBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {

	/**
	 * Rebuilt on each showDialogs call; makeDialog's confirm listener cancels whichever dialog
	 * this field holds when it is clicked.
	 */
	private AlertDialog adialog;
	private Button backBtn; //标题返回按钮
	private TextView titleTv; //标题显示
	private ImageButton firstPageIB; //首页
	private ImageButton msgIB; //消息按钮
	private ImageButton shopCartIB; //购物车
	private ImageButton userCenterIB; //用户中心
	private ImageButton goodCategoryIB; //商品目录
	/**
	 * Maps each footer button id to its unpressed drawable; an id missing from the map would
	 * return null, and unboxing that for setBackgroundResource would throw.
	 */
	private Map<Integer, Integer> lastBtnBG; //各按钮未选中时的背景
	/**
	 * Id of the footer button currently drawn as pressed; onResume resets it to the user center
	 * button.
	 */
	private int lastFooterBtnId; //上次点击的按钮的id
	private EditText emailEt; //email框
	private EditText phoneEt; //手机号框
	private CheckBox ensureProtocalCb; //是否同意用户协议框
	private Button registerBtn; //注册按钮
	private WebView userProtocalTv; //用户协议

	private String emailString; //email
	private String phoneString; //手机号
	private String userNameString;//用户名
	private String passwordString; //密码
	/**
	 * Holds the message from the most recent failed isReadyToRegist check; a later check that
	 * passes does not clear it.
	 */
	private String errorToastString = "";
	private RegisterAsyncTask registerAsyncTask; 
	/**
	 * Indexed by the status code in the registration response: slot 0 stays null because status 0
	 * means success, and codes 1 to 14 get texts in setMessageArr.
	 */
	private String[] msgArr = new String[15]; //错误信息列表

	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setMessageArr();
		initView();
	}

	/**
	 * Codes 1–6 concern the user name, 7–9 the email, 10–12 the phone number and 13–14 the
	 * password; for example, status 9 shows 邮箱已注册 (email already registered).
	 */
	private void setMessageArr() {
		msgArr[1] = "用户名不能为空";
		msgArr[2] = "用户名不能少于3个字符";
		msgArr[3] = "用户名不能有特殊字符为空";
		msgArr[4] = "用户名不能有'菜管家','962360'等字符";
		msgArr[5] = "用户名和管理员同名";
		msgArr[6] = "用户名已注册";

		msgArr[7] = "邮箱不能为空";
		msgArr[8] = "邮箱格式不正确";
		msgArr[9] = "邮箱已注册";

		msgArr[10] = "手机号不能为空";
		msgArr[11] = "手机号不正确";
		msgArr[12] = "手机号已注册";

		msgArr[13] = "密码不能为空";
		msgArr[14] = "密码长度不能小于6位";
	}

	private void initView() {

		// Name and password come from the starting intent and are never shown or edited here;
		// isReadyToRegist checks them with StringUtils.isNotEmpty.
		userNameString = getIntent().getStringExtra("username");
		passwordString = getIntent().getStringExtra("password");

		// 标题
		backBtn = (Button) findViewById(R.id.title_back);
		titleTv = (TextView) findViewById(R.id.title_title);
		titleTv.setText("注册");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//初始化底部导航条
		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);

		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);

		FooterOnClickListener footerListener = new FooterOnClickListener();
		firstPageIB.setOnClickListener(footerListener);
		msgIB.setOnClickListener(footerListener);
		shopCartIB.setOnClickListener(footerListener);
		userCenterIB.setOnClickListener(footerListener);
		goodCategoryIB.setOnClickListener(footerListener);

		ensureProtocalCb = (CheckBox) findViewById(R.id.ensureProtocalCb);
		registerBtn = (Button) findViewById(R.id.registBtn);

		emailEt = (EditText) findViewById(R.id.emailEditText);
		phoneEt = (EditText) findViewById(R.id.phoneEditText);

		userProtocalTv = (WebView) findViewById(R.id.userProtocalTv);
		userProtocalTv
				.loadUrl("file:///android_asset/register_protocal.html");
		// The agreement box starts checked, so the agreement rule blocks registration only if the
		// user clears it.
		ensureProtocalCb.setChecked(true);

		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email and phone are read at click time into fields so that isReadyToRegist can
				// check them; the email gets no local check before it is sent.
				emailString = emailEt.getText().toString();
				phoneString = phoneEt.getText().toString();

				if (isReadyToRegist()) {
					// 调用注册接口
					registerAsyncTask = new RegisterAsyncTask(userNameString,
							passwordString, emailString, phoneString);
					registerAsyncTask.execute();
				} else {
					showDialogs(errorToastString);
				}
			}
		});
	}

	/**
	 * Rules run in order: name, password and phone must be non-empty, then the phone must be
	 * numeric with exactly 11 characters, then the agreement must be checked. The first rule that
	 * fails sets errorToastString; for example, a 10-digit phone fails the length test and yields
	 * 请以正确格式填写.
	 */
	private boolean isReadyToRegist() {
		boolean ready = false;

		if (StringUtils.isNotEmpty(userNameString)
				&& StringUtils.isNotEmpty(passwordString)
				&& StringUtils.isNotEmpty(phoneString)) {
			if (StringUtils.isNumeric(phoneString) && phoneString.length()==11) {
				if (ensureProtocalCb.isChecked()) {
					ready = true;
				} else {
					errorToastString = "您未同意用户协议";
				}
			} else {
				errorToastString = "请以正确格式填写";
			}
		} else {
			errorToastString = "信息不能为空";
		}

		return ready;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, all five footer buttons are reset to their unpressed
		// drawables, and the user center button is marked as current so the next footer click
		// restores it.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG
				.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB
				.getId()));
		lastFooterBtnId = userCenterIB.getId();
	}

	/**
	 * Each call builds a new dialog and stores it in adialog before any click can reach the
	 * confirm listener. The dialog ignores outside touches, keeps the soft keyboard hidden, and is
	 * sized to wrap its custom view after show().
	 */
	private void showDialogs(String message) {
		// 获取Dialog
		adialog = new AlertDialog.Builder(RegistActivity.this).create();
		// 使用自定义布局作为对话框内容
		adialog.setView(makeDialog(message), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		// 设置其属性
		adialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Reuses the dialog_login layout as a message box with the fixed title 填写错误 (input error); its
	 * dialog_config view closes the box by cancelling adialog.
	 */
	private View makeDialog(String message) {
		View layout;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout
				.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
		tv_title.setText("填写错误");
		tv_context.setText(message);
		tv_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		return layout;
	}

	/**
	 * 底部导航条的按钮点击事件监听器
	 */
	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			// Restores the previously pressed button to its unpressed drawable before recording
			// the clicked id as the new current one.
			View lastBtn = findViewById(lastFooterBtnId);
			if (lastBtn != null) {
				lastBtn.setBackgroundResource(lastBtnBG.get(lastFooterBtnId));
			}
			lastFooterBtnId = id;
			switch (id) {
			case R.id.firstPage:
				clazz = MainActivity.class;
				v.setBackgroundResource(R.drawable.first_page_pressed);
				break;
			case R.id.messagePage:
				// The message button gets no pressed drawable; when there is no logged-in user, it
				// shows a toast and opens login instead.
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(RegistActivity.this,
							"请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = MySignActivity.class;
				}
				break;
			case R.id.cartPage:
				clazz = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			case R.id.userCenterPage:
				// The user center button is given its pressed drawable in both branches; only the
				// target screen depends on the login state.
				if (AppContext.getInstance().isLogIn()) {
					clazz = UserCenterNewActivity.class;
				} else {
					clazz = LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}

			// Each of the five cases sets clazz, so an unhandled id only updates lastFooterBtnId
			// and does not navigate.
			if (clazz != null) {
				Intent intent = new Intent(RegistActivity.this, clazz);
				startActivity(intent);
			}
		}
	}

	private class RegisterAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Raw response text from AppClient; onPostExecute parses it only when type is not FAILED.
		 */
		private String results;
		private int type;
		/**
		 * Set in onCancelled so that onPostExecute skips all its work after a cancel.
		 */
		private boolean isCancel = false;
		private String userNameStringtemp;
		private String passwordStringtemp;
		private String emailStringtemp;
		private String phoneStringtemp;

		public RegisterAsyncTask(String userNameStringtemp,
				String passwordStringtemp, String emailStringtemp,
				String phoneStringtemp) {
			this.userNameStringtemp = userNameStringtemp;
			this.passwordStringtemp = passwordStringtemp;
			this.emailStringtemp = emailStringtemp;
			this.phoneStringtemp = phoneStringtemp;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The argument order differs from the constructor: phone is passed before email.
				results = AppClient.app_user_regist(userNameStringtemp,
						passwordStringtemp, phoneStringtemp, emailStringtemp);
				type = AppConstants.DEFAULT_OK;
			} catch (MyException e) {
				// A MyException is recorded as FAILED, leaves results null, and is later reported
				// to the user as a network failure.
				type = AppConstants.FAILED;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			isCancel = true;
			// Dismisses the activity-level progress dialog that onPreExecute created.
			progress.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isCancel) {
				progress.dismiss();
				if (type != AppConstants.FAILED) {
					try {
						// Status 0 means success; any other status is used directly as an index
						// into msgArr.
						RegistBuilder rB = JsonParser.getRegistInfo(results);
						if (rB.getStatus() == 0) {
							// 保存密码
							AppContext.getInstance().savePassword(
									passwordString);
							AppContext.getInstance().storePassword(passwordString);
							// 把购物车的数量设为0
							AppContext.getInstance().saveCartGoodsNum("0");
							AppUIHelper.ToastMessageMiddle(
									RegistActivity.this, "注册成功!");

							// 保存用户信息
							AppContext.getInstance().saveUser(rB.getUser());

							// 去首界面
							Intent intent = new Intent(RegistActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							// Also closes the preceding registration screen through its static
							// instance, which must be non-null at this point or the call throws.
							RegistPrepareActivity.instance.finish();
						} else {
							showDialogs(msgArr[rB.getStatus()]);
						}
					} catch (MyException e) {
						// If parsing fails, a retry toast is shown and the user stays on this
						// screen.
						AppUIHelper.ToastMessageMiddle(RegistActivity.this,
								"注册未成功，请重试");
					}
				} else {
					AppUIHelper.ToastMessageMiddle(RegistActivity.this,
							"网络连接失败，请检查网络设置");

				}

			}
		}

		@Override
		protected void onPreExecute() {
			// setCancelable(false) stops the back key from cancelling the dialog; if the dialog is
			// cancelled in code, the listener below cancels registerAsyncTask.
			progress = ProgressDialog.show(RegistActivity.this, "", "正在注册");
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					registerAsyncTask.cancel(true);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}
	}

}
