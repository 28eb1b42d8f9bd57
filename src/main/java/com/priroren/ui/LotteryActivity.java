/*
 * Runs a prize wheel screen: for a logged-in user it fetches the wheel data from the server, and
 * only then adds the wheel view and enables the start button. Network calls run on background
 * threads and report back through one Handler, which switches on the message code: 0 for the first
 * load, GET_LOTTERY_OK for a draw result, ROTATE_STOPED when the wheel stops, and anything else as
 * a MyException. A draw disables the start button, spins the wheel to the returned point, and
 * shows the result dialog once spinning ends. A footer bar opens other screens and closes this
 * one, while guests get a login prompt instead of the wheel.
 */
package com.priroren.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.Lottery;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.Circleview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖界面
 */
public class LotteryActivity extends Activity {
	/**
	 * Progress dialog shown during the first load; the handler dismisses it on every message, not
	 * only on the load reply.
	 */
	private ProgressDialog pDialog;
	private AlertDialog adialog;
	private Dialog explainDialog;
	private Circleview circleView;
	private Button beginBtn;
	/**
	 * Latest draw result, kept from the GET_LOTTERY_OK message until the ROTATE_STOPED message so
	 * the result can be shown when the wheel stops.
	 */
	private Lottery lottery;
	private TextView Lottery_canUseCount;
	private TextView explainBtn;
	private FrameLayout lotteryLayout;
	private ImageButton firstPageIB, msgIB, shopCartIB, userCenterIB,
			goodCategoryIB;
	/**
	 * Maps each footer button id to its normal background drawable, so onResume can undo the
	 * pressed drawable that the footer listener sets.
	 */
	private Map<Integer, Integer> lastBtnBG;
	/**
	 * Message code for a draw reply; the first load uses 0, so the two codes must stay distinct
	 * for the handler's branches.
	 */
	private static final int GET_LOTTERY_OK = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		// initView runs before the login check, so the footer buttons work for guests too; for a
		// guest the wheel is never loaded and the start button stays disabled.
		initView();
		if (AppContext.getInstance().getLoginUser() == null) {
			notificateLogin();
		} else {
			// The start button becomes usable only after this load replies with status "0".
			loadLotteryImage();

			beginBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLottery();
				}
			});
			explainBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new full-screen dialog is built on each click and assigned to the field
					// before its layout is made.
					explainDialog = new Dialog(LotteryActivity.this,
							R.style.FullScreenDialog);
					explainDialog.setCanceledOnTouchOutside(false);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					explainDialog.setContentView(makeDialogExplain(), params);
					explainDialog.show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置按钮背景为初始状态
		if (AppContext.getInstance().getLoginUser() != null) {
			// Every id used here was put into lastBtnBG in initView, so get never returns null
			// when the value is unboxed.
			firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
			msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
			shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
			userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB
					.getId()));
			goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB
					.getId()));
		}

	}

	private void notificateLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请先登录!");
		builder.setNegativeButton("暂时不登陆", null);
		builder.setPositiveButton("点击登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(LotteryActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 初始化所有控件与变量
	 */
	private void initView() {
		lotteryLayout = (FrameLayout) this.findViewById(R.id.Lottery);
		int screnWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
		// The handler field is already set at this point, because field initializers run before
		// onCreate, so the wheel receives a live handler.
		circleView = new Circleview(this, screnWidth, handler);// 生成转盘
		beginBtn = (Button) findViewById(R.id.beginRotateBtn);
		explainBtn = (TextView) findViewById(R.id.lotteryExplanationBtn);
		Lottery_canUseCount = (TextView) findViewById(R.id.Lottery_canUseCount);
		// Starts disabled so that no draw can be requested before the wheel has been added.
		setBeginBtnStatus(false);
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
		// 底部导航
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
	}

	/**
	 * Background and clickability change together, so the drawable always matches whether taps are
	 * accepted.
	 */
	private void setBeginBtnStatus(boolean clickable) {
		if (clickable)
			beginBtn.setBackgroundResource(R.drawable.lottery_begin);
		else
			beginBtn.setBackgroundResource(R.drawable.lottery_begin_ban);
		beginBtn.setClickable(clickable);
	}

	private void startLottery() {
		// Disabled at once so that repeat taps cannot send a second request while a draw is
		// pending; it is enabled again on ROTATE_STOPED.
		setBeginBtnStatus(false);
		new Thread() {
			// The message is obtained when the thread object is built on the calling thread, then
			// filled and sent from the worker.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = AppClient.getLottery();
					msg.what = GET_LOTTERY_OK;
					msg.obj = JsonParser.getLottery(result);
					// a blank reply parses to no result
					if (msg.obj == null)
						throw MyException.data(null);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				// Sent on both success and failure, so each request gives the handler exactly one
				// reply.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLotteryImage() {
		pDialog = ProgressDialog.show(this, "加载中", "请稍后...");
		new Thread() {
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = AppClient.getLotteryImage();
					// Code 0 passes the raw JSON text on, and the handler parses it on the UI
					// thread.
					msg.what = 0;
					msg.obj = result;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 返回按钮点击事件
	 */
	public void backBtnClick(View v) {
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pDialog != null)
				pDialog.dismiss();
			// Example: a reply with status "0" and turntable_nums "3" enables the button, adds the
			// wheel with a height from AppUIHelper.dip2px for 300, and shows 3 as the count; any
			// other status shows a busy toast and keeps the button disabled.
			if (msg.what == 0) {
				String jsonData = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(jsonData);
					if (jsonObj.getString("status").equals("0")) {
						setBeginBtnStatus(true);
						lotteryLayout
								.addView(
										circleView,
										new FrameLayout.LayoutParams(
												LayoutParams.MATCH_PARENT,
												AppUIHelper
														.dip2px(
																LotteryActivity.this,
																300)));
						Lottery_canUseCount.setText(jsonObj
								.getString("turntable_nums"));
					} else {
						AppUIHelper.ToastMessageMiddle(LotteryActivity.this,
								"抱歉,系统繁忙,请稍后重试!");
						setBeginBtnStatus(false);
					}
				} catch (JSONException e) {
					// Malformed text, or a reply missing the "status" or "turntable_nums" key,
					// lands here, and the button stays disabled.
					MyException.data(e).makeToast(LotteryActivity.this);
				}
			} else if (msg.what == GET_LOTTERY_OK) {
				lottery = (Lottery) msg.obj;
				// For status "0" the returned point sets where the wheel stops, and the result
				// dialog waits for ROTATE_STOPED; for any other status the message is shown at
				// once and the button stays disabled.
				if (lottery.getStatus().equals("0")) {
					int place = lottery.getPoint();
					circleView.setStopPlace(place);
					circleView.setStopRoter(false);
					circleView.startRotate();
					// The cart count from the draw reply is stored in the app context.
					AppContext.getInstance().saveCartGoodsNum(
							lottery.getCart_goods_number());
				} else {
					setBeginBtnStatus(false);
					showDialogs("抽奖结果", lottery.getMsg());
				}
			} else if (msg.what == AppConstants.ROTATE_STOPED) {
				setBeginBtnStatus(true);
				// lottery is still null if no draw reply has arrived yet; in that case only the
				// button is re-enabled.
				if (lottery != null) {
					Lottery_canUseCount.setText(lottery.getTurntable_nums()
							+ "");
					showDialogs("抽奖结果", lottery.getMsg());
				}
			} else {
				((MyException) msg.obj).makeToast(LotteryActivity.this);
				setBeginBtnStatus(false);
			}
		}
	};

	// 底部导航监听
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// clazz stays null for an id not in the switch, and then the click does nothing.
			Class<?> clazz = null;
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				// No pressed drawable is set for this button, unlike the other footer buttons.
				if( AppContext.getInstance().getLoginUser() == null ){
					AppUIHelper.ToastMessageMiddle(LotteryActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				}else{
					clazz = MySignActivity.class;
				}
				break;
			case R.id.cartPage:
				clazz = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			case R.id.userCenterPage:
				// This branch checks isLogIn(), while the message button checks getLoginUser().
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
			// This activity is finished after the target starts, so leaving through the footer
			// does not keep it on the back stack.
			if (clazz != null) {
				Intent intent = new Intent(LotteryActivity.this, clazz);
				startActivity(intent);
				finish();
			}
		}
	}

	private void showDialogs(String title, String content) {
		// a result that arrives after the screen was left has no window to show in
		if (isFinishing())
			return;
		// adialog is assigned before makeDialog builds the layout, so the confirm click in that
		// layout cancels this same dialog.
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(title, content), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		// The keyboard is kept hidden, and the window is sized to wrap its content after the
		// dialog has been shown.
		adialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams params = adialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		adialog.getWindow().setLayout(params.width, params.height);
	}

	private View makeDialog(String title, String content) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared dialog_login layout is reused for the result, with its title and body text
		// replaced.
		View layout = layoutInflater.inflate(R.layout.dialog_login, null);
		// 显示文字
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout
				.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
		tv_title.setText(title);
		tv_context.setText(content);
		tv_config.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		return layout;
	}

	private View makeDialogExplain() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared explain layout gets the lottery-specific background before it is returned.
		View layout = layoutInflater.inflate(R.layout.dialog_explain, null);
		((RelativeLayout) layout.findViewById(R.id.dialog_explain_layout))
				.setBackgroundResource(R.drawable.dialog_explain_lottery_bg);
		TextView tv_config = (TextView) layout
				.findViewById(R.id.dialog_explain_commit);
		tv_config.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// explainDialog is assigned before this layout is built, so the field is set by the
				// time this can be clicked.
				explainDialog.cancel();
			}
		});
		return layout;
	}

}
