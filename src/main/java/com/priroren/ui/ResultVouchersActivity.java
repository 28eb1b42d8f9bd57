/*
 * Shows the vouchers available for the order as a checkable list and returns the single chosen
 * voucher to the caller. getInfo loads the list on a background thread. The handler then stores
 * the ResultVouchers, getData flattens each Bonus into a string map with an "isChecked" flag of
 * "false", and the adapter displays those maps. The map list voucherlist is shared by the adapter
 * and the done handler: checkbox changes write the flag into it, and done scans it for the entry
 * marked "true". The result goes back under result code 2 with that voucher's money and bonus_id,
 * both empty strings when none is chosen.
 */
package com.priroren.ui;

import android.app.Activity;
import android.content.Context;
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
import com.priroren.bean.Bonus;
import com.priroren.bean.ResultVouchers;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @see com.priroren.bean.ResultVouchers
 * @see com.priroren.bean.Bonus
 */
public class ResultVouchersActivity extends BaseActivity {

	/**
	 * Result code given to setResult; the caller matches it before reading the "vouchers" and
	 * "bonus_id" extras.
	 */
	private final int VOUCHERS = 2;
	private TextView title;
	private TextView titleLeft;
	private Button titleRight;
	private ListView vouchersListView;

	/**
	 * Null until the handler receives a successful load; getData dereferences it, so getData must
	 * only run after that.
	 */
	private ResultVouchers ensureBuilder;

	/**
	 * Rebuilt by getData, and the same list object is handed to the adapter, so flag changes in
	 * the rows are visible to the done scan.
	 */
	private ArrayList<HashMap<String, String>> voucherlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_vouchers);
		initView();
		getInfo();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);

		title.setText("抵用券");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());

		vouchersListView = (ListView) findViewById(R.id.result_voucher_list);
	}

	/**
	 * Maps each Bonus to a row map with keys name, money, bonus_id, enddate and isChecked, in list
	 * order, so a row's position indexes both lists alike.
	 */
	private ArrayList<HashMap<String, String>> getData() {
		List<Bonus> dataBonus = ensureBuilder.getBonus_list();
		voucherlist = new ArrayList<HashMap<String, String>>();
		for (Bonus bonus : dataBonus) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("name", bonus.getType_name());
			hashMap.put("money", bonus.getType_money());
			hashMap.put("bonus_id", bonus.getBonus_id());
			hashMap.put("enddate", bonus.getUse_enddate());
			// The selection flag is stored as the string "false"/"true" because the map holds only
			// strings.
			hashMap.put("isChecked", "false");
			voucherlist.add(hashMap);
		}
		System.out.println("ListSize:" + voucherlist.size());
		return voucherlist;
	}

	private class onTitleCilckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				String money = "";
				String bonus_id = "";

				// Bounded by the list view's count, which is 0 before an adapter is set, so
				// pressing done before the load finishes skips the loop and never touches the null
				// voucherlist.
				for (int i = 0; i < vouchersListView.getCount(); i++) {
					// If several entries were marked, the last one would win; the row listener
					// clears all flags before setting one.
					if (voucherlist.get(i).get("isChecked").equals("true")) {
						money = voucherlist.get(i).get("money");
						bonus_id = voucherlist.get(i).get("bonus_id");
					}
				}
				// The toast only informs the user; the activity still returns the empty money and
				// bonus_id below and closes.
				if (money.equals("")) {
					Toast.makeText(ResultVouchersActivity.this, "未选择优惠券", Toast.LENGTH_SHORT).show();
				}
				Intent data = new Intent();
				data.putExtra("vouchers", money);
				data.putExtra("bonus_id", bonus_id);
				setResult(VOUCHERS, data);
				finish();
				break;
			}
		}

	}

	/**
	 * Fetches the voucher list off the main thread: what 0 carries a ResultVouchers, FAILED a
	 * MyException.
	 */
	private void getInfo() {
		new Thread() {
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					String result = AppClient.ensureBillStep("get_bonus_list");
					msg.what = 0;
					msg.obj = JsonParser.getEnsureInfoBonus(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (ResultVouchers) msg.obj;
				// The adapter is built only once the data has arrived, from the freshly rebuilt
				// voucherlist.
				voucherAdapter adapter = new voucherAdapter(ResultVouchersActivity.this, getData(), vouchersListView);
				vouchersListView.setAdapter(adapter);
			} else {
				((MyException) msg.obj).makeToast(ResultVouchersActivity.this);
			}
		};
	};

	/**
	 * Row adapter over the voucher maps. getView inflates a new row on every call without reusing
	 * convertView, so each row gets its own checkbox and listener.
	 */
	class voucherAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> list;
		private LayoutInflater mInflater;
		/**
		 * Scratch reference reused by the row listeners while they clear the visible checkboxes.
		 */
		private CheckBox cb_temp;
		private ListView voucherListView;

		public voucherAdapter(Activity activity, ArrayList<HashMap<String, String>> list, ListView voucherListView) {
			this.activity = activity;
			this.list = list;
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.voucherListView = voucherListView;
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
			// The position doubles as the item id, since the maps carry no numeric id of their
			// own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.result_listview_item_vouchers, null);
			final CheckBox cb_voucher = (CheckBox) view.findViewById(R.id.result_listview_voucher_cb);
			TextView tv_money = (TextView) view.findViewById(R.id.result_listview_voucher_money);
			TextView tv_title = (TextView) view.findViewById(R.id.result_listview_voucher_title);
			TextView tv_end_date = (TextView) view.findViewById(R.id.result_listview_voucher_end_date);
			tv_title.setText(list.get(position).get("name"));
			tv_money.setText(list.get(position).get("money"));
			tv_end_date.setText(list.get(position).get("enddate"));
			// The saved state is applied before the listener is attached, so restoring a row's
			// check mark does not trigger the clearing logic below.
			cb_voucher.setChecked(list.get(position).get("isChecked").equals("true"));

			cb_voucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecks the checkboxes of the rows currently attached to the list view;
					// rows scrolled out of view are handled through their flags.
					for (int i = 0; i < voucherListView.getChildCount(); i++) {
						cb_temp = ((CheckBox) voucherListView.getChildAt(i).findViewById(R.id.result_listview_voucher_cb));
						cb_temp.setChecked(false);
					}
					// only one voucher may be selected: clear every entry, not just the visible ones
					for (HashMap<String, String> item : voucherlist) {
						item.put("isChecked", "false");
					}
					if (isChecked) {
						// Re-checks this row after the loop above has cleared it along with the
						// other visible rows.
						cb_voucher.setChecked(true);
						// Records the selection by position in the shared list, which is what the
						// done handler reads.
						voucherlist.get(position).put("isChecked", "true");
					}
				}
			});
			return view;
		}
	}
}
