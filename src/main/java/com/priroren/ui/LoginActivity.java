/*
 * Login screen: checks that both fields are filled, sends the credentials on a background thread,
 * and on success saves the user, cart count and password in AppContext before opening
 * MainActivity. Password recovery follows the same pattern: a worker thread takes a Message from
 * its handler and sets what to 0 with the parsed bean or 1 with the MyException. The handler then
 * dismisses pd on the main thread and reacts. A footer of five buttons opens other screens, and
 * lastBtnBG maps each button id to its normal background so the previously pressed button can be
 * restored.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ForgetedPwd;
import com.priroren.bean.User;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB, goodCategoryIB, passwordControl;	
	// 用户名 密码模块
	private EditText userNameEt, passwordEt;
	/**
	 * Filled by isReadyToLogin from the edit texts; the login thread sends both, and the success
	 * handler saves passwordStr.
	 */
	private String userNameStr, passwordStr;
	private TextView forgetPasswordTv, loginBack, loginRegist;
	private Button loginBtn;
	/**
	 * Id of the footer button currently drawn as pressed; onResume sets it to the user-center
	 * button, and each footer click first restores this button to its normal background.
	 */
	private int lastFooterBtnId;
	private Map<Integer, Integer> lastBtnBG;
	//显示登陆状态
	private ProgressDialog pd;

	/**
	 * True while the password is masked; each tap on passwordControl flips it together with the
	 * input type and icon.
	 */
	private boolean isEncryption=true;//密码加密
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initView();
	}
	
	/**
	 * Runs on the main thread and dismisses pd first on both paths. With what 0, a null user from
	 * JsonParser.getUser shows the login-fail dialog, while a non-null user is saved, the activity
	 * finishes and MainActivity starts. Any other what carries a MyException that shows its own
	 * toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			if (msg.what == 0) {
				User user = (User) msg.obj;
				
				if (user != null) {
					
					AppUIHelper.ToastMessageMiddle(LoginActivity.this, "登录成功");
					AppContext.getInstance().saveUser(user);
					AppContext.getInstance().saveCartGoodsNum(user.getCart_goods_number());
					AppContext.getInstance().savePassword(passwordStr);
					AppContext.getInstance().storePassword(passwordStr);
					finish();
					
					// 登陆成功 跳转到首页
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					showDialogs(DIALOG_LOGIN_FAIL, "");
				}

			} else {
				MyException e = (MyException) msg.obj;
				e.makeToast(LoginActivity.this);
			}
		};
	};
	
	/**
	 * The recovery reply's message is shown as-is in the find-password dialog; errors surface
	 * through the exception's own toast.
	 */
	Handler handler_forgetPwd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			if (msg.what == 0) {
				ForgetedPwd forgetedPwd = (ForgetedPwd) msg.obj;

				showDialogs(DIALOG_FIND_PASSWORD, forgetedPwd.getMsg());
			} else {
				MyException e = (MyException) msg.obj;
				e.makeToast(LoginActivity.this);
			}
		};
	};
	
	/**
	 * Restores the previous button through lastBtnBG, records the new id, paints the pressed
	 * background and picks the target screen. For example, right after onResume a tap on the cart
	 * button puts user center back to user_center_btn and paints cart as shop_cart_btn_pressed.
	 * The message button gets no pressed image and, with no logged-in user, reopens this login
	 * screen after a toast.
	 */
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			View lastBtn = findViewById(lastFooterBtnId);
			if (lastBtn != null) {
				// Only the five footer buttons carry this listener, and onResume sets
				// lastFooterBtnId before any click, so the lookup finds one of the five mapped
				// backgrounds.
				lastBtn.setBackgroundResource(lastBtnBG.get(lastFooterBtnId));
			}
			lastFooterBtnId = id;
			switch (id) {
			// 首页
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			// 消息
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(LoginActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
					clazz = MySignActivity.class;
				}
				break;
			// 购物车
			case R.id.cartPage:
				clazz = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			// 用户中心
			case R.id.userCenterPage:
				if (AppContext.getInstance().isLogIn()) {
					clazz = UserCenterNewActivity.class;
				} else {
					clazz = LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
				// 商品分类
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			default:
				break;
			}
			// An unmatched id leaves clazz null, so no screen is started.
			if (clazz != null) {
				Intent intent = new Intent(LoginActivity.this, clazz);
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * On every return to this screen each footer button shows its normal image except user center,
	 * which shows pressed, matching lastFooterBtnId. This relies on lastBtnBG having been filled
	 * by initView, which onCreate runs first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(R.drawable.user_center_btn_pressed);
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		lastFooterBtnId = userCenterIB.getId();
	}
	
	private void initView() {
		// Keys are footer view ids and values their unpressed drawables; read by
		// FooterOnClickListener and onResume.
		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);
		
		
		loginBtn = (Button) findViewById(R.id.loginBtn);
		forgetPasswordTv = (TextView) findViewById(R.id.forgetPasswordTv);
		loginBack =  (TextView) findViewById(R.id.login_back);
		loginRegist =  (TextView) findViewById(R.id.login_regist);
		
		userNameEt = (EditText) findViewById(R.id.userNameEditText);
		passwordEt = (EditText) findViewById(R.id.passwordEditText);
		passwordControl = (ImageButton) findViewById(R.id.passwordEditControl);
	            
		
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);
		
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isReadyToLogin()) {
					// Indeterminate and cancelable: the user can dismiss it, but the thread keeps
					// running and the handler still calls pd.dismiss when the reply arrives.
					LoginActivity.this.pd = ProgressDialog.show(LoginActivity.this, "登录中...", "请稍后...", true, true);
					// 让请求一定是在子线程里面
					new Thread() {
						
						// Obtained when the thread object is constructed; userNameStr and
						// passwordStr were already set by isReadyToLogin.
						Message msg = handler.obtainMessage();

						@Override
						public void run() {
							try {
								String result = AppClient.app_user_login(userNameStr, passwordStr);
								User user = JsonParser.getUser(result);
								msg.what = 0;
								msg.obj = user;
							} catch (MyException e) {
								msg.what = 1;
								msg.obj = e;
							}
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					AppUIHelper.ToastMessageMiddle(LoginActivity.this, "请输入用户名密码!");
				}
				
			}
		});
		
		passwordControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isEncryption) {
					passwordControl.setBackgroundResource(R.drawable.login_pwd_tab2);
					// TYPE_CLASS_TEXT alone shows the characters; adding
					// TYPE_TEXT_VARIATION_PASSWORD in the other branch masks them again.
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入方式
					isEncryption=false;
				} else {
					passwordControl.setBackgroundResource(R.drawable.login_pwd_tab1);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置密码输入方式
					isEncryption=true;
				}
				
			}
		});
		
		forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An empty username only shows a prompt in the dialog; no request is sent.
				if (userNameEt.getText().toString().equals("")) {
					showDialogs(DIALOG_FIND_PASSWORD, "请输入你要找回密码的用户名");
				} else {
					
					pd = ProgressDialog.show(LoginActivity.this, "正在找回密码...", "请稍后...", true, true);
					// 让请求一定是在子线程里面
					new Thread() {
						Message msg = handler_forgetPwd.obtainMessage();

						@Override
						public void run() {
							try {
								// Reads the username text when the thread runs, not the value
								// checked before the thread was started.
								String result = AppClient.app_user_forget_pwd(userNameEt.getText().toString());
								ForgetedPwd forgetedPwd = JsonParser.getForgetPwd(result);
								msg.what = 0;
								msg.obj = forgetedPwd;
							} catch (MyException e) {
								msg.what = 1;
								msg.obj = e;
							}
							handler_forgetPwd.sendMessage(msg);
						}
					}.start();
				}
			}
		});

		loginRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegistPrepareActivity.class);
				startActivity(intent);
			}
		});
		
		loginBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Copies both fields into userNameStr and passwordStr as a side effect, so it must run before
	 * the login thread starts; returns true only when StringUtils.isNotEmpty holds for both.
	 */
	private boolean isReadyToLogin() {
		userNameStr = userNameEt.getText().toString();
		passwordStr = passwordEt.getText().toString();

		return (StringUtils.isNotEmpty(userNameStr) && StringUtils.isNotEmpty(passwordStr));
	}
	
	/*弹出框*/
	private static final int DIALOG_LOGIN_FAIL = 1;// 登陆失败
	/**
	 * Selects fixed resource strings for title and body in makeDialog, unlike
	 * DIALOG_FIND_PASSWORD, which shows the message passed in.
	 */
	private static final int DIALOG_FIND_FIRST = 2;// 找回密码 第一步
	private static final int DIALOG_FIND_PASSWORD = 3;// 找回密码
	/**
	 * Each showDialogs call replaces this with a new dialog; the confirm button cancels whichever
	 * dialog the field holds at click time.
	 */
	private AlertDialog adialog;
	
	private void showDialogs(int type, String message) {
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(type, message), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		// Set after show() so they apply to the window as shown: the soft keyboard stays hidden
		// and the window pans instead of resizing, then setLayout shrinks it to its content.
		adialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Inflates dialog_login without a parent and fills title and body by type; message is used
	 * only for DIALOG_FIND_PASSWORD, which is why the login-fail call passes "". Any other type
	 * keeps the layout's own texts.
	 */
	private View makeDialog(final int type, String message) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout.findViewById(R.id.dialog_context);
		// 判断弹出框类型
		if (type == DIALOG_LOGIN_FAIL) {

			tv_title.setText(getResources().getString(R.string.login_fail));
			tv_context.setText(getResources().getString(R.string.login_fail_detail));
		} else if (type == DIALOG_FIND_FIRST) {

			tv_title.setText(getResources().getString(R.string.login_find_password));
			tv_context.setText(getResources().getString(R.string.login_find_password_detail));
		} else if (type == DIALOG_FIND_PASSWORD) {
			tv_title.setText(getResources().getString(R.string.login_find_password));
			tv_context.setText(message);
		}
		
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
		tv_config.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		
		return layout;
	}

	
	
	
	
}
