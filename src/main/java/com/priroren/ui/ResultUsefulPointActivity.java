/*
 * Lets the user choose how many reward points to spend on an order and hands that choice back to
 * the calling activity. onCreate builds the views, then getInfo fetches the point balance and
 * order data on a background thread and posts it to the handler. The handler stores the data in
 * ensureBuilder and canUsefulPoint, and only then enables the done button. As the user types, the
 * text watcher turns points into money at 100 points per unit and shows the amount. Pressing done
 * checks the entry against the order amount and the balance, then returns the money text and the
 * point count under result code 3.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.ResultUseInteral;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.math.BigDecimal;

/**
 * 功能：积分使用页面
 * 
 * @see com.priroren.bean.ResultUseInteral
 * 
 */
public class ResultUsefulPointActivity extends BaseActivity {

	/**
	 * Result code given to setResult; the caller has to compare against this value before reading
	 * the "usefulPoint" and "integral" extras.
	 */
	private final int USEFUL_POINT = 3;
	private TextView title;
	private TextView titleLeft;
	private Button titleRight;
	private TextView result_useful_point_all;
	private TextView result_useful_point_canUse;
	private TextView result_useful_point_money;
	private EditText result_useful_point_et;

	/**
	 * Balance as text, set by the handler. The "all" tap copies it into the field, and done parses
	 * it with Integer.valueOf, so it stays null until the load succeeds.
	 */
	private String canUsefulPoint;

	private AlertDialog adialog;

	/**
	 * Server response holding the balance and the order amount; null until the handler runs, which
	 * is why done starts out disabled.
	 */
	private ResultUseInteral ensureBuilder;
	/**
	 * Last value computed by the text watcher; the done check reads the displayed text, not this
	 * field.
	 */
	private BigDecimal money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_useful_point);
		initView();
		getInfo();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);

		title.setText("积分使用");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		// 完成 waits for the point balance and the order amount that it checks against
		titleRight.setEnabled(false);
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());

		result_useful_point_all = (TextView) findViewById(R.id.result_useful_point_all);
		result_useful_point_canUse = (TextView) findViewById(R.id.result_useful_point_canUse);
		result_useful_point_money = (TextView) findViewById(R.id.result_useful_point_money);

		result_useful_point_et = (EditText) findViewById(R.id.result_useful_point_et);

		// Tapping the total fills the input with the whole balance, and that setText fires the
		// text watcher, which updates the money view.
		result_useful_point_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				result_useful_point_et.setText(canUsefulPoint);
			}
		});

		result_useful_point_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (result_useful_point_et != null) {
					// Empty input shows 0.00 directly instead of being parsed, which would fail on
					// an empty string.
					if (result_useful_point_et.getText().toString().trim().equals(""))
						result_useful_point_money.setText("0.00");
					else {
						// Integer.valueOf needs the trimmed text to be a whole number. The
						// BigDecimal division is exact, so 250 points gives 2.5 and 7 points gives
						// 0.07.
						money = new BigDecimal(Integer.valueOf(result_useful_point_et.getText().toString().trim())).divide(new BigDecimal(100));
						result_useful_point_money.setText(String.valueOf(money));
					}
				}

			}
		});
	}

	/**
	 * Handles both title buttons: back closes without a result, and done validates the entry
	 * before returning.
	 */
	private class onTitleCilckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				// An empty field is rejected first, so the parses below always get some text.
				if (result_useful_point_et == null || result_useful_point_et.getText().toString().trim().equals("")) {
					showDialogs("请填写积分！");
				} else {
					// The money text is parsed back to a double and compared with the order
					// amount. For example, 500 points shows 5, so against an order amount of 4.0
					// it is refused.
					if (Double.valueOf(result_useful_point_money.getText().toString().trim()) <= ensureBuilder.getOrder_amount()) {
						int maxPoint = Integer.valueOf(canUsefulPoint);
						int inputPoint = Integer.valueOf(result_useful_point_et.getText().toString().trim());

						// The balance check comes after the amount check, and spending exactly the
						// whole balance is allowed.
						if (inputPoint <= maxPoint) {
							Intent data = new Intent();
							// The money goes back as the displayed string and the points as an
							// Integer, parsed again from the field.
							data.putExtra("usefulPoint", result_useful_point_money.getText().toString().trim());
							data.putExtra("integral", Integer.valueOf(result_useful_point_et.getText().toString().trim()));// 使用积分
							setResult(USEFUL_POINT, data);
							finish();
						} else {
							showDialogs("您填写的积分大于账户积分，请重新填写！");
						}
					} else
						showDialogs("您使用的积分不能超过消费金额");
				}
				break;
			}
		}
	}

	/**
	 * Builds a new dialog on each call and overwrites adialog, so the OK handler set in makeDialog
	 * cancels the most recently shown dialog.
	 */
	private void showDialogs(String context) {
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(context), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		// Keeps the soft keyboard hidden while the error dialog is up, and pans rather than
		// resizes the window.
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Inflates the dialog layout with a fixed error title and the given message; tapping the
	 * confirm text closes the dialog.
	 */
	private View makeDialog(String context) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout.findViewById(R.id.dialog_context);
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

	/**
	 * Loads the point balance off the main thread and hands the result to the handler: what 0
	 * carries a ResultUseInteral, FAILED a MyException.
	 */
	private void getInfo() {
		new Thread() {
			// The message is taken from the handler when the thread object is built, on the
			// calling thread, and is only filled in inside run.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String result = AppClient.ensureBillStep("edit_use_integral");
					msg.what = 0;
					msg.obj = JsonParser.getEnsureInfoUseInteral(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				// Sent on both the success and the failure path, so the handler always receives
				// exactly one reply.
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Created as a field initialiser on the main thread, so handleMessage runs on the UI thread
	 * where the views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (ResultUseInteral) msg.obj;
				// String concatenation turns pay_points into the text that the "all" tap and the
				// done check depend on.
				canUsefulPoint = ensureBuilder.getPay_points() + "";
				result_useful_point_canUse.setText(canUsefulPoint);
				titleRight.setEnabled(true);
			} else {
				((MyException) msg.obj).makeToast(ResultUsefulPointActivity.this);
			}
		};
	};
}
