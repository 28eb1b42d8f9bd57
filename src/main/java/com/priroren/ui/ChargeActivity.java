/*
 * Redeems a recharge card: the user types or scans a card number, enters its password, and
 * onAddChargeClick passes both to AddRechargeAsyncTask, which calls AppClient.add_recharge off the
 * main thread. The task keeps the "status" field of the JSON reply, and onPostExecute maps it to a
 * result dialog built by showDialogs and makeDialog. A request or parse failure instead ends as a
 * toast from the stored MyException. A five-button footer opens other screens and marks the tapped
 * button with a pressed drawable, which onResume swaps back using the defaults kept in lastBtnBG.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.scanner.CaptureActivity;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity {
	private EditText cardNumber;
	private EditText password;
	private ProgressDialog progress;
	/**
	 * Holds the newest recharge task; when the user cancels the progress dialog, its listener
	 * cancels whichever task this field holds at that moment.
	 */
	private AddRechargeAsyncTask addRechargeAsyncTask;
	
	private ImageButton firstPageIB;// 首页
	private ImageButton msgIB;// 消息中心
	private ImageButton shopCartIB;// 购物车
	private ImageButton userCenterIB;// 我的厨管家
	private ImageButton goodCategoryIB;// 商品分类
	/**
	 * Maps each footer button's view id to its normal drawable, so onResume can undo a pressed
	 * drawable set by FooterOnClickListener.
	 */
	private Map<Integer, Integer> lastBtnBG;
	
	/**
	 * Holds the last dialog made by showDialogs; the confirm text from makeDialog cancels whatever
	 * this field holds when it is clicked.
	 */
	private AlertDialog adialog; // 错误提示窗口
	
	//充值接口中的状态
	private static final String RETURNCODE_0 = "0";//充值成功
	private static final String RETURNCODE_1 = "1";//该卡类型不能用来充值
	private static final String RETURNCODE_2 = "2";//该卡还没有激活
	private static final String RETURNCODE_3 = "3";//该卡已充值
	private static final String RETURNCODE_4 = "4";//充值卡过了有效期
	private static final String RETURNCODE_5 = "5";//充值卡你已经充过值了
	private static final String RETURNCODE_6 = "6";//充值卡被其他人充过值了
	private static final String RETURNCODE_7 = "7";//充值卡被其他人使用过了
	private static final String RETURNCODE_8 = "8";//充值卡密码错误
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_new); // 设置主布局文件
		
		
		initView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets every footer button, since a click in FooterOnClickListener may have left a
		// pressed drawable while this activity was not finished.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
	}
	private void initView() {
		cardNumber = (EditText) findViewById(R.id.cardNumber);
		password = (EditText) findViewById(R.id.password);
		
		// Must be filled before onResume reads it; onCreate calls initView, so the map exists by
		// the first onResume.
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

		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
	}
	/**
	 * 启动二维码扫码界面
	 * @param v
	 */
	public void startQRScanner(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// onActivityResult looks only at resultCode, not at this request code.
		startActivityForResult(intent, AppConstants.REQUEST_ZXING);
	}
	
	/**
	 * 二维码扫码结果，填入卡号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only ZXING_RESULT fills the card number from the "code" extra. Any other result leaves
		// the field as it was.
		if (resultCode == AppConstants.ZXING_RESULT) {
			cardNumber.setText(data.getStringExtra("code"));
		}
	}
	public void onAddChargeClick(View v) {
		String cardNumberStr = cardNumber.getText().toString();
		String passwordStr = password.getText().toString();
		// Blank checks run in order, so with both fields blank only the card-number toast shows
		// and no request is sent.
		if (StringUtils.isBlank(cardNumberStr)) {
			//卡号不能为空
			AppUIHelper.ToastMessageMiddle(ChargeActivity.this, "卡号不能为空");
		} else if (StringUtils.isBlank(passwordStr)) {
			//密码不能为空
			AppUIHelper.ToastMessageMiddle(ChargeActivity.this, "密码不能为空");
		} else {
			// A new task is made for each click because an AsyncTask instance can execute only
			// once; overwriting the field points the cancel listener at this task.
			addRechargeAsyncTask = new AddRechargeAsyncTask();
			addRechargeAsyncTask.execute(new String[] { cardNumberStr, passwordStr });
		}
	}
	
	/**
	 * 返回键
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	
	/**
	 * 弹出提示框
	 * @param title
	 * @param msg
	 */
	private void showDialogs(String title, String msg) {
		// Makes a fresh dialog on each call and replaces adialog; the custom view gets zero
		// spacing on all four sides.
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(title, msg), 0, 0, 0, 0);
		adialog.show();
		// Touching outside does not close the dialog, so it closes through the confirm text or the
		// back key.
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 自定义的提示弹出框
	 * @param title
	 * @param msg
	 * @return
	 */
	private View makeDialog(String title, String msg) {
		// 加载自定义的布局文件
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutView = layoutInflater.inflate(R.layout.dialog_login, null);
		// 获取layoutView自定义布局中的控件
		final TextView tv_title = (TextView) layoutView.findViewById(R.id.dialog_title);
		final TextView tv_context = (TextView) layoutView.findViewById(R.id.dialog_context);
		final TextView tv_config = (TextView) layoutView.findViewById(R.id.dialog_config);
		tv_title.setText(title);
		tv_context.setText(msg);
		tv_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancels the field adialog, not a captured dialog, so it closes whichever dialog
				// showDialogs made last.
				adialog.cancel();// 取消错误框
			}
		});
		return layoutView;
	}
	
	
	/**
	 * Footer navigation. Messages needs getLoginUser() non-null and user center needs isLogIn();
	 * otherwise both open LoginActivity. This screen stays open underneath.
	 */
	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;
			// First page, cart, user center and market set a pressed drawable; the message button
			// does not, and onResume restores the defaults.
			switch (id) {
				case R.id.firstPage: // 首页
					v.setBackgroundResource(R.drawable.first_page_pressed);
					clazz = MainActivity.class;
					break;
				case R.id.messagePage: // 消息中心
					if (AppContext.getInstance().getLoginUser() == null) {
						AppUIHelper.ToastMessageMiddle(ChargeActivity.this, "请先登录！");
						clazz = LoginActivity.class;
					} else {
						clazz = MySignActivity.class;
					}
					break;
				case R.id.cartPage: // 购物车
					clazz = ShopCartActivity.class;
					v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
					break;
				case R.id.userCenterPage: // 我的
					// 判断是否登录
					if (AppContext.getInstance().isLogIn()) {
						clazz = UserCenterNewActivity.class;
					} else {
						clazz = LoginActivity.class;
					}
					v.setBackgroundResource(R.drawable.user_center_btn_pressed);
					break;
				case R.id.goodCategory: // 超市
					clazz = MarketCenterActivity.class;
					v.setBackgroundResource(R.drawable.ategories_column_pressed);
					break;
				default:
					break;
			}
			// An id matching no case leaves clazz null, and nothing starts.
			if (clazz != null) {
				Intent intent = new Intent(ChargeActivity.this, clazz);
				startActivity(intent);
			}

		}

	}
	
	//充值
	private class AddRechargeAsyncTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Set in doInBackground and read in onPostExecute, as is returnCode; both stay null after
		 * a blank reply.
		 */
		private MyException appException;
		private String returnCode;
		private boolean isCancel = false;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String responseString = AppClient.add_recharge(params[0], params[1]);
				Log.d(LOG_TAG, responseString);
				// A blank reply sets neither returnCode nor appException, so onPostExecute shows
				// no dialog and no toast.
				if (StringUtils.isNotBlank(responseString)) {
					try {
						returnCode = new JSONObject(responseString).getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						// Wraps the parse error and throws it to the outer catch, so it ends up in
						// appException just like a request failure.
						throw MyException.exc(e);
					}
				}
			} catch (MyException exception) {
				appException = exception;
			}
			// The Integer result is always null; the outcome travels through returnCode and
			// appException instead.
			return null;
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run after a cancel, so the progress dialog is dismissed here;
			// isCancel also makes a later onPostExecute do nothing.
			isCancel = true;
			progress.dismiss();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!isCancel) {
				progress.dismiss();
				// Status "0" is success, and "1" to "8" each pick one error text. Any other value,
				// or null, shows no dialog. For example, status "8" shows the wrong-password
				// dialog.
				if (RETURNCODE_0.equals(returnCode)) {
					showDialogs("充值成功", "本次充值金额已填加到您账户");
				} else if (RETURNCODE_1.equals(returnCode)) {
					showDialogs("错误提示", "该卡类型不能用来充值");
				} else if (RETURNCODE_2.equals(returnCode)) {
					showDialogs("错误提示", "该卡还没有激活");
				} else if (RETURNCODE_3.equals(returnCode)) {
					showDialogs("错误提示", "该卡已充值");
				} else if (RETURNCODE_4.equals(returnCode)) {
					showDialogs("错误提示", "充值卡过了有效期");
				} else if (RETURNCODE_5.equals(returnCode)) {
					showDialogs("错误提示", "充值卡你已经充过值了");
				} else if (RETURNCODE_6.equals(returnCode)) {
					showDialogs("错误提示", "充值卡被其他人充过值了");
				} else if (RETURNCODE_7.equals(returnCode)) {
					showDialogs("错误提示", "充值卡被其他人使用过了");
				} else if (RETURNCODE_8.equals(returnCode)) {
					showDialogs("错误提示", "充值卡密码错误");
				}
				// Checked after the status branch; a parse failure leaves returnCode null, so only
				// this toast appears.
				if (appException != null) {
					appException.makeToast(ChargeActivity.this);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground; onCancelled and onPostExecute both
			// dismiss this shared dialog.
			progress = ProgressDialog.show(ChargeActivity.this, "","正在充值,请稍后...");
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) may interrupt the worker thread, and the framework then calls
					// onCancelled instead of onPostExecute.
					addRechargeAsyncTask.cancel(true);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
}
