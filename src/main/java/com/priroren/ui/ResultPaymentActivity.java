/*
 * Lists the payment methods fetched from the server and returns the one the user ticks. getInfo
 * fetches "get_payment_list" on a worker thread. handler stores the ResultPaymentInfo, getData
 * turns its payment_info into maps holding name, payment_id and an isSelected flag set to "false",
 * and a PaymentAdapter renders them. Each row's checkbox listener clears every flag and then marks
 * its own row when it is checked. On 完成 the flagged payment_id is returned with result code 5, or
 * a toast appears if nothing is flagged.
 */
package com.priroren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.PaymentInfo;
import com.priroren.bean.ResultPaymentInfo;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付方式
 */
public class ResultPaymentActivity extends BaseActivity {

	private TextView title;
	private TextView titleLeft;
	private Button titleRight;
	private ListView paymentListView;
	private ResultPaymentInfo ensureBuilder;
	/**
	 * Also the list the adapter holds, since getData returns this same object, so flags the
	 * checkbox listener writes are the ones 完成 reads.
	 */
	private ArrayList<HashMap<String, String>> paynmentlist;
	/**
	 * Result code passed to setResult so the caller can tell this screen's reply apart.
	 */
	private final int PAYMENT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_payment);
		initView();
		
		getInfo();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		title.setText("支付方式");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());
		paymentListView = (ListView) findViewById(R.id.result_payment_list);
	}
	
	private class onTitleCilckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				String payment_id = "";
				// Before the data loads the ListView has no adapter and a count of 0, so
				// payment_id stays "" and the toast shows; if several rows were flagged, the last
				// one wins.
				for(int i = 0; i < paymentListView.getCount(); i++) {
					if(paynmentlist.get(i).get("isSelected").equals("true")) {
						payment_id = paynmentlist.get(i).get("payment_id");
					}
				}
				if(payment_id.equals("")) {
					Toast.makeText(ResultPaymentActivity.this, "未选择支付方式", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("payment_id", payment_id);
					setResult(PAYMENT, intent);
					finish();
				}
				break;
			}
		}
	}

	private ArrayList<HashMap<String, String>> getData() {
		// Rebuilt on every call with every flag "false", so any earlier selection is dropped.
		paynmentlist = new ArrayList<HashMap<String, String>>();
		ArrayList<PaymentInfo> paymentInfos = ensureBuilder.getPayment_info();
		for (PaymentInfo paymentInfo : paymentInfos) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("name", paymentInfo.getPay_name());
			hashMap.put("payment_id", paymentInfo.getPay_id());
			hashMap.put("isSelected", "false");
			paynmentlist.add(hashMap);
		}
		return paynmentlist;
	}

	class PaymentAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> list;
		private LayoutInflater mInflater;
		private ListView paymentListView;

		public PaymentAdapter(Activity activity,
				ArrayList<HashMap<String, String>> list, ListView paymentListView) {
			this.activity = activity;
			this.list = list;
			mInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.paymentListView = paymentListView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Scratch reference reused while unchecking the visible rows.
		 */
		private CheckBox cb_temp;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on each call instead of reusing convertView, so every
			// checkbox gets a listener tied to its own position.
			View view = mInflater.inflate(R.layout.result_listview_item_payment, null);
			final CheckBox cb_payment = (CheckBox) view
					.findViewById(R.id.result_listview_payment_cb);
			TextView tv_name = (TextView) view
					.findViewById(R.id.result_listview_payment_name);
			tv_name.setText(list.get(position).get("name"));
			// Restores the tick from the stored flag, so a row scrolled back into view shows its
			// saved state.
			cb_payment.setChecked(list.get(position).get("isSelected").equals("true"));
			cb_payment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// 先把所有的都设为false后再赋值position
					for (int i = 0; i < paymentListView.getChildCount(); i++) {
						// Only rows currently on screen are children of the ListView, so only
						// their checkboxes can be unchecked here.
						cb_temp = (CheckBox) paymentListView.getChildAt(i).findViewById(R.id.result_listview_payment_cb);
						cb_temp.setChecked(false);
					}
					// Off-screen rows are reached only through their flags, so every map is reset,
					// not just the visible rows.
					for (HashMap<String, String> payment : paynmentlist) {
						payment.put("isSelected", "false");
					}
					if (isChecked) {
						// The loop above also unchecked this row's own box, so it is ticked again
						// before its position is flagged.
						cb_payment.setChecked(true);
						paynmentlist.get(position).put("isSelected", "true");
					}
				}
			});
			return view;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (ResultPaymentInfo) msg.obj;
				// getData also reassigns paynmentlist, so the adapter and the 完成 handler share the
				// new list.
				PaymentAdapter adapter = new PaymentAdapter(ResultPaymentActivity.this, getData(), paymentListView);
				paymentListView.setAdapter(adapter);
			} else {
				((MyException) msg.obj).makeToast(ResultPaymentActivity.this);
			}
		}

	};

	private void getInfo() {
		new Thread() {
			// Obtained from handler so the result is handled on the thread that created handler,
			// where the list view may be updated.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String str = AppClient.ensureBillStep("get_payment_list");
					msg.what = 0;
					msg.obj = JsonParser
							.getResultPaymentInfo(str);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
