/*
 * Sign-in screen: loads the sign-in summary and a product list on start, lets the user sign in,
 * and switches between a counts panel and a products panel. initView binds the views, gives each
 * button a listener and calls getSignBuilder, while requestSign runs on a click. Both start a
 * worker thread that fills a Message from handler and sends it back. handler tells the results
 * apart by what: 0 for the summary, SIGN_OK for a sign-in reply, and anything else for an
 * exception. The two counter text views are set from the summary, then raised locally after a
 * successful sign-in.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.SignProductAdapter;
import com.priroren.bean.ResponseBuilder;
import com.priroren.bean.SignBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

public class MySignActivity extends BaseActivity {
	private RelativeLayout layout_product;
	private RelativeLayout layout_count;
	private Button sign_commit;
	private Button sign_switch_count;
	private Button sign_switch_product;
	private Button sign_back;
	private Button sign_explain;
	private TextView continue_count;
	private TextView grand_total;
	private GridView sign_product_list;

	/**
	 * The what code for a sign-in reply, kept separate from 0, which marks the summary.
	 */
	private static final int SIGN_OK = 4;
	private SignBuilder signBuilder;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pDialog is set only by requestSign, so the first summary load can arrive while it is
			// still null.
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (msg.what == 0) {
				signBuilder = (SignBuilder) msg.obj;
				if (signBuilder != null) {
					continue_count.setText(signBuilder.getSign_info()
							.getSign_in_continue_num()
							+ "");
					grand_total.setText(signBuilder.getSign_info()
							.getEffective_nums()
							+ "");
					SignProductAdapter adapter = new SignProductAdapter(
							MySignActivity.this);
					adapter.setList(signBuilder.getFavourable_list());
					sign_product_list.setAdapter(adapter);
				}
			} else if (msg.what == SIGN_OK) {
				ResponseBuilder rb = (ResponseBuilder) msg.obj;
				AppUIHelper.ToastMessageMiddle(MySignActivity.this,rb.getErr_msg());
				// The commit button takes its inactive background after every sign-in reply,
				// whether it succeeded or not.
				sign_commit.setBackgroundResource(R.drawable.sign_commit_false);
				// Success is read from the message text. On success both counters are raised by
				// one locally instead of being reloaded, so "5" becomes "6".
				if(rb.getErr_msg().contains("成功")){
					if(continue_count.getText().toString() != null){
						String str = continue_count.getText().toString();
						int i = convertStringToInt(str);
						continue_count.setText(i+1+"");
						
						str = grand_total.getText().toString();
						i = convertStringToInt(str);
						grand_total.setText(i+1+"");
					}else{
						continue_count.setText("1天");
						grand_total.setText("1次");
					}
				}
			} else {
				((MyException) msg.obj).makeToast(MySignActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sign);
		initView();
	}

	private void initView() {
		layout_product = (RelativeLayout) findViewById(R.id.sign_layout_product);
		layout_count = (RelativeLayout) findViewById(R.id.sign_layout_count);
		sign_commit = (Button) findViewById(R.id.sign_commit);
		sign_switch_count = (Button) findViewById(R.id.sign_switch_count);
		sign_switch_product = (Button) findViewById(R.id.sign_switch_product);
		sign_back = (Button) findViewById(R.id.sign_back);
		sign_explain = (Button) findViewById(R.id.sign_explain);
		continue_count = (TextView) findViewById(R.id.sign_continue_count);
		grand_total = (TextView) findViewById(R.id.sign_grand_total);
		sign_product_list = (GridView) findViewById(R.id.sign_product_list);
		sign_commit.setOnClickListener(new myOnClickListener());
		sign_switch_count.setOnClickListener(new myOnClickListener());
		sign_switch_product.setOnClickListener(new myOnClickListener());
		sign_back.setOnClickListener(new myOnClickListener());
		sign_explain.setOnClickListener(new myOnClickListener());

		getSignBuilder();
	}

	ProgressDialog pDialog;

	private void requestSign() {
		pDialog = ProgressDialog.show(this, "正在签到", "请稍后...");
		new Thread() {
			// obtainMessage runs when the Thread object is built, on the calling thread; run fills
			// in that message and sends it once.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = AppClient.requestSign();
					msg.what = SIGN_OK;
					msg.obj = JsonParser.getResponse(result);
				} catch (MyException e) {
					// AppConstants.FAILED goes to handler's last branch, which casts obj to
					// MyException.
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Started from initView with no progress dialog; the reply sets the counters and the product
	 * grid.
	 */
	private void getSignBuilder() {
		new Thread() {
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = AppClient.getSignBuilder();
					msg.what = 0;
					msg.obj = JsonParser.getSignBuilder(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each button gets its own instance. The two switch cases keep exactly one panel visible and
	 * mark its button as selected.
	 */
	private class myOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign_back:
				finish();
				break;
			case R.id.sign_switch_count:
				sign_switch_count
						.setBackgroundResource(R.drawable.sign_count_selected);
				sign_switch_product
						.setBackgroundResource(R.drawable.sign_product);
				layout_count.setVisibility(View.VISIBLE);
				layout_product.setVisibility(View.GONE);
				break;
			case R.id.sign_switch_product:
				sign_switch_count.setBackgroundResource(R.drawable.sign_count);
				sign_switch_product
						.setBackgroundResource(R.drawable.sign_product_selected);
				layout_count.setVisibility(View.GONE);
				layout_product.setVisibility(View.VISIBLE);
				break;
			case R.id.sign_commit:
				requestSign();
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Empty text counts as 0; any other text goes through Integer.valueOf.
	 */
	private int convertStringToInt(String st){
		return st.equals("")?0:Integer.valueOf(st);
	}
}
