/*
 * Sends a typed promo code to the server and returns its outcome to the caller. 完成 shows a
 * progress dialog and calls getInfo, which posts "update_use_promote_code" with the trimmed code
 * as code_sn on a worker thread and hands the parsed ResultPromoteCode to handler. The handler
 * closes the progress dialog and reads the first code_info entry. Status 0 returns its id, msg and
 * the typed code with result code 1. Any other status shows msg in an error dialog, and a request
 * failure shows the MyException as a toast.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.priroren.bean.ResultPromoteCode;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

/**
 * 优惠码
 */
public class ResultPromoteCodeActivity extends BaseActivity {

	private TextView title;
	private TextView titleLeft;
	private Button titleRight;
	private EditText promoteCodeEt;
	
	private ResultPromoteCode ensureBuilder;
	private ProgressDialog pd;
	private AlertDialog adialog;
	
	/**
	 * Result code passed to setResult so the caller can tell this screen's reply apart.
	 */
	private final int PROMOTE_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_promote_code);
		initView();
	}
	
	private void initView() {
		promoteCodeEt = (EditText) findViewById(R.id.result_promote_code_et);
		
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		title.setText("优惠码");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());
		
		// Built once and reused for every submission; because it cannot be cancelled, it stays up
		// until handler cancels it.
		pd = new ProgressDialog(this);
		pd.setTitle("加载中...");
        pd.setMessage("请稍后...");
        pd.setCancelable(false);
	}
	
	private class onTitleCilckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				pd.show();
				// The code is sent trimmed and with no local check, so an empty entry still goes
				// to the server.
				getInfo(promoteCodeEt.getText().toString().trim());
				break;
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (ResultPromoteCode) msg.obj;
				pd.cancel();
				// Only the first code_info entry is read; a status of 0 means the code was
				// accepted.
				if(ensureBuilder.getCode_info().get(0).getStatus() == 0) {
					Intent intent = new Intent();
					intent.putExtra("promoteCode_id", ensureBuilder.getCode_info().get(0).getCode_id());
					// On success msg is returned as the discount money; on any other status the
					// same field is shown as the error text.
					intent.putExtra("promoteCode_money", ensureBuilder.getCode_info().get(0).getMsg());
					// The code is read from the field again at reply time rather than taken from
					// the request.
					intent.putExtra("promoteCode_code", promoteCodeEt.getText().toString().trim());
					setResult(PROMOTE_CODE, intent);
					finish();
				} else {
					showDialogs(ensureBuilder.getCode_info().get(0).getMsg());
				}
			} else {
				// The progress dialog is cancelled on the failure path too, so the screen is
				// usable again.
				pd.cancel();
				((MyException) msg.obj).makeToast(ResultPromoteCodeActivity.this);
			}
		}

	};
	
	private void getInfo(final String code_sn) {
		new Thread() {
			// Obtained from handler so the reply is processed on the thread that created handler,
			// which owns the dialogs and views.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String str = AppClient.ensureBillStep("update_use_promote_code", "code_sn", code_sn);
					msg.what = 0;
					msg.obj = JsonParser
							.getEnsurePromoteCode(str);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@SuppressWarnings("deprecation")
	private void showDialogs(String context) {
		// A new dialog is built on every call and stored in adialog so the button wired in
		// makeDialog can cancel it.
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(context), 0, 0, 0, 0);
		adialog.show();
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
}
