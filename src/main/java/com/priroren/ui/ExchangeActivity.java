/*
 * Lets the user type or scan a card coupon serial number, checks it with the server on a
 * background thread, and on success passes the returned goods list and card id to
 * ExchangeListActivity. doCardCouponAsyncTask shows a progress dialog and starts a worker thread,
 * which posts a Message to handler. handler runs on the UI thread, dismisses the dialog and turns
 * the response status into either navigation or an error dialog built by showDialogs and
 * makeDialog. A scan started by startQRScanner only fills the text field through onActivityResult.
 * Five footer buttons share FooterOnClickListener, and onResume restores their normal backgrounds
 * from lastBtnBG.
 */
package com.priroren.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ExchangeResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.scanner.CaptureActivity;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

public class ExchangeActivity extends BaseActivity {
	private EditText cardNumber;
	/**
	 * Maps each footer button's view id to its normal background drawable, so onResume can undo
	 * the pressed backgrounds that FooterOnClickListener sets. Every footer id must be a key here:
	 * get returns null for a missing key, and unboxing that null for setBackgroundResource throws.
	 */
	private Map<Integer, Integer> lastBtnBG;
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;
	private ProgressDialog progress;
	/**
	 * Kept in a field so the confirm text inside the dialog's own layout can cancel it; each
	 * showDialogs call replaces it.
	 */
	private AlertDialog adialog;

	/**
	 * Message.what codes between the worker thread and handler; the 0 sent for a blank reply
	 * matches neither of them.
	 */
	private static final int ACTION_CARDCOUPON_SUCCESS = 1;
	private static final int ACTION_CARDCOUPON_FAILED = 2;

	/**
	 * Values of ExchangeResponse.getStatus(). handler maps 1 to 7 to error texts, and any other
	 * non-zero status shows no dialog at all.
	 */
	private static final int CARDCOUPON_RESPONSE_STATUS_OK = 0; // 操作成功
	private static final int CARDCOUPON_RESPONSE_STATUS_INVALIDUSER = 1; // 用户未登录
	private static final int CARDCOUPON_RESPONSE_STATUS_NOTEXISTS = 2; // 礼券不存在
	private static final int CARDCOUPON_RESPONSE_STATUS_ERROR_SN = 3; // 卡券序列号校验错误
	private static final int CARDCOUPON_RESPONSE_STATUS_SN_NOT_ACTIVITY = 4; // 礼券序列号未激活
	private static final int CARDCOUPON_RESPONSE_STATUS_HAS_EXCHANGED = 5; // 该礼券已兑换
	private static final int CARDCOUPON_RESPONSE_STATUS_HAS_INVALIDTIME = 6; // 该礼券已过有效期
	private static final int CARDCOUPON_RESPONSE_STATUS_HAS_NOGOODS = 7; // 兑换的卡券没有有关联商品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen and resets any footer background left pressed by a
		// click that opened another activity.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB
				.getId()));
	}

	private void initView() {
		cardNumber = (EditText) findViewById(R.id.cardNumber);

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
		// Each button gets its own listener instance, but the listener has no fields and acts only
		// on the clicked view's id.
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
	}

	/*
	 * 启动二维码读取器
	 */
	public void startQRScanner(View v) {
		// The scanner's answer comes back through onActivityResult.
		Intent i = new Intent(this, CaptureActivity.class);
		// The request code is not checked when the result comes back.
		startActivityForResult(i, AppConstants.REQUEST_ZXING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with ZXING_RESULT is taken as a scanned code and overwrites the field with
		// the "code" extra.
		if (resultCode == AppConstants.ZXING_RESULT) {
			// Only the text is filled in; the coupon lookup still waits for doCardCouponAsyncTask.
			this.cardNumber.setText(data.getStringExtra("code"));
		}
	}

	public void doCardCouponAsyncTask(View v) {
		// Read on the UI thread and kept final so the worker thread below can use it.
		final String cardSN = cardNumber.getText().toString();

		// A blank entry stops here with a toast, before any dialog or thread is created.
		if (StringUtils.isBlank(cardSN)) {
			AppUIHelper.ToastMessageMiddle(this, "卡号不能为空。");
			return;
		}

		progress = ProgressDialog.show(this, "", "正在查询可兑换商品,请稍后...");
		// Cancelable, so the user can close the dialog while the request runs. The thread keeps
		// going, and handler dismisses the dialog only if it is still showing.
		progress.setCancelable(true);

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// A blocking network call, so it runs off the UI thread. A MyException thrown
					// anywhere in this try becomes ACTION_CARDCOUPON_FAILED, with the exception as
					// msg.obj.
					String jsonData = AppClient.cardCoupon(cardSN);
					if (StringUtils.isNotBlank(jsonData)) {
						msg.what = ACTION_CARDCOUPON_SUCCESS;
						// handler casts msg.obj to ExchangeResponse and calls getStatus on it
						// directly, so a non-blank reply needs a non-null parsed object here.
						msg.obj = JsonParser.getExchangeResponse(jsonData);
						handler.sendMessage(msg);
					} else {
						// A blank reply goes out as what 0. handler only dismisses the progress
						// dialog for it and shows nothing else.
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					msg.what = ACTION_CARDCOUPON_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Created as a field while the activity is built on the UI thread, so its messages are handled
	 * there and may touch views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch for every message, including unknown codes, so the
			// dialog never stays up once a reply arrives.
			if (progress != null && progress.isShowing()) {
				progress.dismiss(); // 关闭进度条
			}
			
			switch (msg.what) {
			case ACTION_CARDCOUPON_SUCCESS:
				ExchangeResponse exchangeResponse = (ExchangeResponse) msg.obj;
				int responseStatus = exchangeResponse.getStatus();
				if (responseStatus == CARDCOUPON_RESPONSE_STATUS_OK) {
					// The field is cleared before leaving. The activity then finishes, so going
					// back from the list screen does not return here.
					cardNumber.setText("");
					Intent i = new Intent(ExchangeActivity.this,
							ExchangeListActivity.class);
					// These two extras are read by the same keys in ExchangeListActivity.initView.
					i.putExtra("goodsList", exchangeResponse.getGoods_list());
					i.putExtra("card_id", exchangeResponse.getCard_id());
					startActivity(i);
					finish();
				} else if (CARDCOUPON_RESPONSE_STATUS_INVALIDUSER == responseStatus) {
					showDialogs("用户未登录");
				} else if (CARDCOUPON_RESPONSE_STATUS_NOTEXISTS == responseStatus) {
					showDialogs("卡券不存在");
				} else if (CARDCOUPON_RESPONSE_STATUS_ERROR_SN == responseStatus) {
					showDialogs("礼券序列号验证错误");
				} else if (CARDCOUPON_RESPONSE_STATUS_SN_NOT_ACTIVITY == responseStatus) {
					showDialogs("礼券序列号未激活");
				} else if (CARDCOUPON_RESPONSE_STATUS_HAS_EXCHANGED == responseStatus) {
					showDialogs("该礼券已兑换");
				} else if (CARDCOUPON_RESPONSE_STATUS_HAS_INVALIDTIME == responseStatus) {
					showDialogs("该礼券已过有效期");
				} else if (CARDCOUPON_RESPONSE_STATUS_HAS_NOGOODS == responseStatus) {
					showDialogs("兑换的卡券没有关联商品");
				}
				break;
			case ACTION_CARDCOUPON_FAILED:
				// The failure is shown through the exception's own makeToast.
				MyException e = (MyException) msg.obj;
				e.makeToast(ExchangeActivity.this);
				break;
			}
		}
	};
	
	private void showDialogs(String content) {
		// A fresh dialog for each call; adialog keeps the newest one for makeDialog's close
		// button.
		adialog = new AlertDialog.Builder(ExchangeActivity.this).create();
		adialog.setView(makeDialog(content), 0, 0, 0, 0);
		// Window settings are applied after show(): the soft keyboard stays hidden and the window
		// wraps the inflated content.
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

	}

	private View makeDialog(String content) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Reuses the dialog_login layout with a fixed title; only the body text changes with
		// content.
		View layout = layoutInflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout
				.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);

		tv_title.setText("验证错误");
		tv_context.setText(content);

		tv_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field, so it cancels the dialog that showDialogs stored last.
				adialog.cancel();
			}
		});

		return layout;
	}

	private class FooterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Picks the target activity from the clicked id. messagePage checks for a user with
			// getLoginUser and userCenterPage with isLogIn, and both fall back to LoginActivity.
			int id = v.getId();
			Class<?> clazz = null;
			switch (id) {
			case R.id.firstPage:
				// The pressed background stays until onResume restores the one from lastBtnBG;
				// messagePage sets none.
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(ExchangeActivity.this,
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
			// clazz stays null for an unlisted id, and then nothing starts. This screen does not
			// finish, so it stays on the back stack.
			if (clazz != null) {
				Intent intent = new Intent(ExchangeActivity.this, clazz);
				startActivity(intent);
			}
		}
	}
}
