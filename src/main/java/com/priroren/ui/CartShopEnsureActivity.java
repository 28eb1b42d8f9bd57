/*
 * Shows an order-confirmation screen that prices the cart through AppClient.ensureBill and lets
 * the user change the promo code, voucher, points, balance, payment, arrival date and address on
 * separate screens. Each of those screens is started for a result. onActivityResult stores the
 * returned choice in a shared field such as code_id, bonus_id, integral, surplus, pay_id or
 * address_id, and in most cases reruns GetInfoAsyncTask. That task sends every one of those fields
 * and repaints the totals from the response. The commit button turns the latest parsed response
 * and the selections into JSON for LastEnsureActivity.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.CommitParam;
import com.priroren.bean.DistcountInfo;
import com.priroren.bean.EnsureBillBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单确认
 * 
 */
public class CartShopEnsureActivity extends BaseActivity {

	private TextView title;
	private TextView titleLeft;
	private RelativeLayout layout_promote_code;
	private RelativeLayout layout_vouchers;
	private RelativeLayout layout_useful_point;
	private RelativeLayout layout_balance;
	private RelativeLayout layout_payment;
	private RelativeLayout layout_arrive_date;
	private RelativeLayout layout_address;
	private EditText et_remark;
	private Button btn_commit;

	private TextView tv_payment;
	private TextView tv_payment_default;
	private TextView tv_vouchers;
	private TextView tv_discount;
	private TextView tv_useful_point;
	private TextView tv_balance;
	private TextView tv_goods_amount;
	private TextView tv_order_amount;
	private TextView tv_promote_code;
	private TextView tv_arrive_date;
	private TextView tv_arrive_date_defaultFast;
	private TextView result_address_consignee;
	private TextView result_address_mobile;
	private TextView result_address_address;

	/**
	 * Holds the most recent pricing task; the progress dialog's cancel listener cancels whichever
	 * task this holds at that moment.
	 */
	private GetInfoAsyncTask getInfoAsyncTask;
	/**
	 * Parsed response of the latest successful pricing call; it stays null until the first one
	 * finishes, yet the commit handler and the ARRIVE_DATE branch read it directly.
	 */
	private EnsureBillBuilder ensureBuilder;
	/**
	 * Selection state sent with every pricing request; all start at zero, and pay_id is also
	 * overwritten from each response.
	 */
	int code_id;
	float surplus;
	int pay_id;
	int integral;
	int bonus_id;
	int address_id;
	private ProgressDialog progress;
	/**
	 * These are compared with the result code, not the request code, in onActivityResult, so each
	 * selection screen must return its own value as the result code.
	 */
	private final int PROMOTE_CODE = 1;
	private final int VOUCHERS = 2;
	private final int USEFUL_POINT = 3;
	private final int BALANCE = 4;
	private final int PAYMENT = 5;
	private final int ARRIVE_DATE = 6;
	private final int ADDRESS = 7;
	/**
	 * The promo code text is only passed on at commit; pricing requests use code_id instead.
	 */
	String promoteCode = "";
	/**
	 * Lets only the first successful response fill the arrival date, so a date the user picked is
	 * not replaced when the order is repriced.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_shop_ensure);

		initView();
		// The first pricing call runs with every selection still at zero.
		getEnsureInfo();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		title.setText("订单确认");
		titleLeft.setOnClickListener(new onTitleCilckListener());

		layout_promote_code = (RelativeLayout) findViewById(R.id.layout_promote_code);
		layout_vouchers = (RelativeLayout) findViewById(R.id.layout_vouchers);
		layout_useful_point = (RelativeLayout) findViewById(R.id.layout_useful_point);
		layout_balance = (RelativeLayout) findViewById(R.id.layout_balance);
		layout_payment = (RelativeLayout) findViewById(R.id.layout_payment);
		layout_arrive_date = (RelativeLayout) findViewById(R.id.layout_arrive_date);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);

		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_promote_code = (TextView) findViewById(R.id.tv_promote_code);
		tv_vouchers = (TextView) findViewById(R.id.tv_vouchers);
		tv_useful_point = (TextView) findViewById(R.id.tv_useful_point);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_payment_default = (TextView) findViewById(R.id.tv_payment_default);
		tv_arrive_date = (TextView) findViewById(R.id.tv_arrive_date);
		tv_arrive_date_defaultFast = (TextView) findViewById(R.id.tv_arrive_date_defaultFast);
		tv_goods_amount = (TextView) findViewById(R.id.tv_goods_amount);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		result_address_consignee = (TextView) findViewById(R.id.result_address_consignee);
		result_address_mobile = (TextView) findViewById(R.id.result_address_mobile);
		result_address_address = (TextView) findViewById(R.id.result_address_address);

		et_remark = (EditText) findViewById(R.id.et_cart_shop_remark);
		btn_commit = (Button) findViewById(R.id.btn_sart_shop_commit);

		// Every row starts its screen with request code 0, so the result code alone tells the
		// replies apart.
		layout_promote_code
				.setOnClickListener(new itemOnClickListener(
						ResultPromoteCodeActivity.class));
		layout_vouchers.setOnClickListener(new itemOnClickListener(
				ResultVouchersActivity.class));
		layout_useful_point.setOnClickListener(new itemOnClickListener(
				ResultUsefulPointActivity.class));
		layout_balance.setOnClickListener(new itemOnClickListener(
				ResultBalanceActivity.class));
		layout_payment.setOnClickListener(new itemOnClickListener(
				ResultPaymentActivity.class));
		layout_arrive_date
				.setOnClickListener(new itemOnClickListener(
						ResultArriveDateActivity.class));
		layout_address.setOnClickListener(new itemOnClickListener(
				ResultAddressMainActivity.class));

		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Commit is blocked while the address label still reads "未填写".
				if (result_address_address.getText() != null
						&& !result_address_address.getText().toString()
								.equals("未填写")) {
					String user_id = AppContext.getInstance().getLoginUser()
							.getUser_id()
							+ "";
					String passwd = AppContext.getInstance().getMD5Password();

					String real_name = result_address_consignee.getText()
							.toString();
					// Phone, zip and district come from the first entry of the latest response's
					// address list, but the consignee name is read from the label.
					String tel = ensureBuilder.getAddress_list().get(0)
							.getMobile();
					String zip = ensureBuilder.getAddress_list().get(0)
							.getZipcode();
					String district_id = ensureBuilder.getAddress_list().get(0)
							.getDistrict();
					String address = "";
					String memo = "";
					// If the UTF-8 conversion throws, the trace is printed and address and memo
					// stay empty strings.
					try {
						address = AppUIHelper.TransStrToUTF8(ensureBuilder
								.getAddress_list().get(0).getAddress());
						memo = AppUIHelper.TransStrToUTF8(et_remark.getText()
								.toString().trim());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The issue time is always sent as "0"; the date is whatever the arrival label
					// currently shows.
					String issue_time = "0";
					String issue_date = tv_arrive_date.getText().toString();

					CommitParam param = new CommitParam(user_id, passwd,
							district_id, real_name, tel, zip, memo, address,
							issue_date, issue_time, pay_id + "", bonus_id + "",
							integral + "", surplus + "", promoteCode + "");
					Gson gson = new Gson();
					String jsonData = gson.toJson(param);

					Intent intent = new Intent(CartShopEnsureActivity.this,
							LastEnsureActivity.class);
					intent.putExtra("jsonData", jsonData);
					// Whether payment is online is taken from the first payment_info entry of the
					// latest response.
					intent.putExtra("is_online", ensureBuilder
							.getPayment_info().get(0).getIs_online());
					startActivity(intent);
					// Finishing here means going back from LastEnsureActivity does not return to
					// this screen.
					finish();
				} else {
					AppUIHelper.ToastMessageMiddle(CartShopEnsureActivity.this,
							"地址未填写");
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
		switch (resultCode) {
		case PROMOTE_CODE:
			code_id = data.getIntExtra("promoteCode_id", 0);
			promoteCode = data.getStringExtra("promoteCode_code");
			getEnsureInfo();

			break;
		case VOUCHERS:
			// An empty bonus_id means no voucher: the label is reset and the totals are priced
			// without one.
			if (!data.getStringExtra("bonus_id").equals("")) {
				// The id arrives as a string and is parsed, e.g. "15" becomes 15.
				bonus_id = Integer.valueOf(data.getStringExtra("bonus_id"));
				tv_vouchers.setText(data.getStringExtra("vouchers"));
				getEnsureInfo();
			} else {
				tv_vouchers.setText("0.00");
				bonus_id = 0;
				getEnsureInfo();
			}

			break;
		case USEFUL_POINT:
			tv_useful_point.setText(data.getStringExtra("usefulPoint"));
			integral = data.getIntExtra("integral", 0);
			getEnsureInfo();
			break;
		case BALANCE:
			tv_balance.setText(data.getStringExtra("balance"));
			// The shown balance string is parsed for the request, e.g. "12.50" becomes 12.5f.
			surplus = Float.valueOf(data.getStringExtra("balance"));
			getEnsureInfo();
			break;
		case PAYMENT:
			pay_id = Integer
					.valueOf(data.getStringExtra("payment_id"));
			// The next pricing call sends this id, but its response then resets pay_id to the
			// first payment_info entry's id.
			if (pay_id == 1) {
				tv_payment_default.setVisibility(View.VISIBLE);
			} else {
				tv_payment_default.setVisibility(View.GONE);
			}
			getEnsureInfo();
			break;
		case ARRIVE_DATE:
			String arriveDate = data.getStringExtra("arriveDate");
			tv_arrive_date.setText(arriveDate);
			// The default tag shows only when the picked date equals the response's default date;
			// this branch does not reprice.
			if (arriveDate.equals(ensureBuilder.getArrive_date())) {
				tv_arrive_date_defaultFast.setVisibility(View.VISIBLE);
			} else {
				tv_arrive_date_defaultFast.setVisibility(View.INVISIBLE);
			}
			
			break;
		case ADDRESS:
			// The address id comes back as a string; repricing then fills the address labels from
			// the new response.
			address_id = Integer.valueOf(data.getStringExtra("address_id"));

			getEnsureInfo();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class onTitleCilckListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			default:
				break;
			}
		}
	}

	private class itemOnClickListener implements View.OnClickListener {
		private Class<?> clazz = null;
		private Object data = null;

		public itemOnClickListener(Class<?> clazz) {
			this.clazz = clazz;
			data = null;
		}

		public void onClick(View v) {
			Intent intent = new Intent(CartShopEnsureActivity.this, clazz);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Each call starts a fresh task and replaces the field; the previous task is not cancelled
	 * here.
	 */
	private void getEnsureInfo() {
		getInfoAsyncTask = new GetInfoAsyncTask();
		getInfoAsyncTask.execute();
	}

	private class GetInfoAsyncTask extends AsyncTask<Void, Void, Void> {
		private String results;
		private int type;
		private boolean isCancel = false;

		public GetInfoAsyncTask() {
		}

		/**
		 * Runs off the UI thread with the current selection fields; type 0 marks success.
		 */
		protected Void doInBackground(Void... params) {
			try {
				results = AppClient.ensureBill(address_id, pay_id, bonus_id,
						surplus, integral, code_id);
				type = 0;

			} catch (MyException e) {
				// FAILED marks a failed request; onPostExecute shows a network error for it.
				type = AppConstants.FAILED;
			}
			return null;
		}

		/**
		 * On cancellation the dialog is closed here, and the flag keeps onPostExecute from
		 * touching the UI.
		 */
		protected void onCancelled() {
			isCancel = true;
			progress.dismiss();
		}

		protected void onPostExecute(Void result) {
			if (!isCancel) {
				progress.dismiss();
				if (type != AppConstants.FAILED) {
					try {
						ensureBuilder = JsonParser.getEnsureInfo(results);
						// Resets pay_id to the first payment entry from the response, whatever was
						// selected before.
						pay_id = Integer.valueOf(ensureBuilder
								.getPayment_info().get(0).getPay_id());

						tv_goods_amount
								.setText(ensureBuilder.getTotal_price());

						tv_order_amount
								.setText(ensureBuilder.getOrder_amount());
						// Later responses leave the arrival label as it is, so a user's choice
						// survives repricing.
						if(isFirst){
							tv_arrive_date.setText(ensureBuilder
									.getArrive_date());
							isFirst = false;
						}
						tv_payment.setText(ensureBuilder.getPayment_info()
								.get(0).getPay_name());
						// When the status is "3", the address labels keep their previous text.
						if (!ensureBuilder.getStatus().equals("3")) {
							result_address_consignee
									.setText(ensureBuilder.getAddress_list()
											.get(0).getConsignee());
							result_address_mobile.setText(ensureBuilder
									.getAddress_list().get(0).getMobile());
							result_address_address.setText(ensureBuilder
									.getAddress_list().get(0).getAddress());
						}

						// Only the first promo entry is shown, as its act_type_ext value followed
						// by "元".
						if (ensureBuilder.getPromote_code_info() != null
								&& ensureBuilder.getPromote_code_info().size() != 0) {
							tv_promote_code.setText(ensureBuilder
									.getPromote_code_info().get(0)
									.getAct_type_ext() + "元");
						}
						if (ensureBuilder.getDiscount_info() != null) {
							List<DistcountInfo> list = ensureBuilder
									.getDiscount_info();
							// The discounts are summed into an int and shown as a whole number,
							// e.g. 5 and 3 show "8".
							int sum = 0;
							for (DistcountInfo distcountInfo : list) {
								sum += distcountInfo.getDiscount();
							}
							tv_discount.setText(BigDecimal.valueOf(sum) + "");
						} else {
							tv_discount.setText("");
						}
					} catch (MyException e) {
						AppUIHelper.ToastMessageMiddle(
								CartShopEnsureActivity.this, "数据错误");
					}
				} else {
					AppUIHelper.ToastMessageMiddle(
							CartShopEnsureActivity.this, "网络连接失败，请检查网络设置");
				}
			}
		}

		protected void onPreExecute() {
			// The dialog is assigned to the shared field, so the next dismiss acts on whichever
			// dialog was opened last.
			progress = ProgressDialog.show(CartShopEnsureActivity.this, "",
					"加载中");
			// setCancelable(false) stops the back key from dismissing the dialog, so the cancel
			// listener runs only if the dialog is cancelled in code.
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					getInfoAsyncTask.cancel(true);
				}
			});
		}

		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}
	}
}
