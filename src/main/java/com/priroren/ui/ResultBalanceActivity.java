/*
 * Lets the user choose how much of their account balance to apply to an order. onCreate builds the
 * title bar with 完成 disabled and calls getInfo, which fetches the "edit_use_money" step on a
 * worker thread and posts the parsed ResultUseMoney to handler. The handler stores it, shows the
 * usable balance and enables 完成. On 完成 the typed amount is checked first against the order amount
 * and then against the balance; if both checks pass, it is returned under "balance" with result
 * code 4, and otherwise showDialogs explains the error.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.ResultUseMoney;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.math.BigDecimal;

/**
 * 可使用的余额
 */
public class ResultBalanceActivity extends BaseActivity {

	private AlertDialog adialog;
	private TextView title;
	private TextView titleLeft;
	private Button titleRight;
	/**
	 * Set only by handler on a successful load; the click listener reads its order amount, which
	 * is why 完成 starts disabled.
	 */
	private ResultUseMoney ensureBuilder;
	private EditText result_balance_et;
	private TextView result_balance_money;
	/**
	 * Kept as text so the click check can build an exact BigDecimal from it rather than a double.
	 */
	private String canUseMoney; // 可从账户扣款的最大余额
	/**
	 * Result code passed to setResult so the calling activity can tell this screen's reply apart.
	 */
	private final int BALANCE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_balance);
		initView();
		
		getInfo();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		title.setText("余额使用");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		// 完成 waits for the balance and the order amount that it checks against
		titleRight.setEnabled(false);
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());
		result_balance_et = (EditText) findViewById(R.id.result_balance_et);
		result_balance_money = (TextView) findViewById(R.id.result_balance_money);
	}
	
	private class onTitleCilckListener implements View.OnClickListener {

		@Override
		public void onClick(View p) {
			switch (p.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				// A lone decimal point holds no amount.
				if(result_balance_et != null && !result_balance_et.getText().toString().trim().replace(".", "").equals("")) {
					// Compared as double against the order amount; e.g. typing 50 against an order
					// of 30 shows the dialog and returns nothing.
					if(Double.valueOf(result_balance_et.getText().toString().trim()) > ensureBuilder.getOrder_amount()) {
						showDialogs("您使用的余额不能超过消费金额");
					} else {
						// BigDecimal.compareTo ignores scale, so a balance of "20.00" and an entry
						// of "20" compare as 0 and are accepted, as is any balance greater than
						// the entry.
						BigDecimal db = new BigDecimal(canUseMoney);
						BigDecimal et = new BigDecimal(result_balance_et.getText().toString().trim());
						if (db.compareTo(et) == 1 || db.compareTo(et) == 0) {
							Intent intent = new Intent();
							// BigDecimal's string keeps the scale as typed, so an entry of 5.50 is
							// returned as "5.50".
							intent.putExtra("balance", et + "");
							setResult(BALANCE, intent);
							finish();
						} else {
							showDialogs("您填写的金额超过账户金额，请重新填写！");
						}
						
					}
				} else {
					showDialogs("请填写金额!");
				}
				break;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showDialogs(String context) {
		// A new dialog is built on every call and stored in adialog so the button wired in
		// makeDialog can cancel it.
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(context), 0, 0, 0, 0);
		adialog.show();
		// Only the dialog's own button closes it.
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private View makeDialog(String context) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout
				.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
		tv_title.setText("错误提示");
		tv_context.setText(context);
		tv_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		return layout;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 marks success; on any other value msg.obj holds the MyException that getInfo
			// caught.
			if (msg.what == 0) {
				ensureBuilder = (ResultUseMoney) msg.obj;
				canUseMoney = ensureBuilder.getUser_money() + "";
				result_balance_money.setText(canUseMoney);
				titleRight.setEnabled(true);
			} else {
				((MyException) msg.obj).makeToast(ResultBalanceActivity.this);
			}
		}

	};

	private void getInfo() {
		new Thread() {
			// The Message comes from handler, so sendMessage delivers it on the thread that
			// created handler, where the views may be touched.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String str = AppClient.ensureBillStep("edit_use_money");
					msg.what = 0;
					msg.obj = JsonParser
							.getEnsureInfoUseMoney(str);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
