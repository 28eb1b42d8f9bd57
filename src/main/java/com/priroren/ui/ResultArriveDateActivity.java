/*
 * Loads the available delivery days once, on a worker thread started from onCreate, and shows each
 * day as a row with a checkbox. The handler converts the parsed ResultArriveDate into maps in
 * arriveDatelist and gives that same list to ArriveDateAdapter. The checkbox listeners and the
 * title's finish button therefore read and write one shared set of isSelected flags. Checking a
 * box clears all the others, leaving at most one day chosen. The finish button returns the chosen
 * day text under "arriveDate" with result code 6, or shows a toast if none is chosen.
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
import com.priroren.bean.ArriveDate;
import com.priroren.bean.ResultArriveDate;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultArriveDateActivity extends BaseActivity {
	private TextView title;
	private TextView titleLeft;
	private ListView arriveDateListView;// 配送日期列表
	private Button titleRight;
	private ResultArriveDate ensureBuilder;
	/**
	 * Null until the first successful load. getData assigns it, and the adapter holds the same
	 * list object.
	 */
	private ArrayList<HashMap<String, String>> arriveDatelist;
	/**
	 * Result code passed to setResult together with the chosen day.
	 */
	private final int ARRIVE_DATE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_arrive_date);
		initView();
		// Loaded only once here, unlike the address picker, which reloads in onResume.
		getInfo();
		
	}

	/**
	 * 初始化各控件 Description
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		title.setText("配送日期");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());
		arriveDateListView = (ListView) findViewById(R.id.result_arrive_date_list);
	}

	/**
	 * 把配送日期数据转成适配器所需的列表 Description
	 * 
	 * @return
	 */
	private ArrayList<HashMap<String, String>> getData() {
		// The getDay text of each entry becomes both the row label and the value returned on
		// finish.
		List<ArriveDate> arriveDates = ensureBuilder.getAddress_list();
		arriveDatelist = new ArrayList<HashMap<String, String>>();
		for (ArriveDate date : arriveDates) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("week", date.getDay());
			// Rows start unchecked after a load.
			hashMap.put("isSelected", "false");
			arriveDatelist.add(hashMap);
		}
		return arriveDatelist;
	}

	/**
	 * 获取网络信息。<br>
	 * Description
	 */
	private void getInfo() {
		new Thread() {
			// Taken when the thread is built and sent once at the end of run.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					// Network request on the worker thread; what 0 hands the parsed days to the
					// handler.
					String jsonString = AppClient
							.ensureBillStep("get_arrive_list");
					msg.what = 0;
					msg.obj = JsonParser.getEnsureInfoArriveDate(jsonString);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** handler处理通用模块1 */
	private Handler handler = new Handler() {
		// Created on the main thread with the activity, so the adapter is built and set on the UI
		// thread.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (ResultArriveDate) msg.obj;
				ArriveDateAdapter adapter = new ArriveDateAdapter(
						ResultArriveDateActivity.this, getData(),
						arriveDateListView);
				arriveDateListView.setAdapter(adapter);
			} else {
				((MyException) msg.obj)
						.makeToast(ResultArriveDateActivity.this);
			}
		}
	};

	/**
	 * 继承自baseadapter的自定义适配器 Description
	 * 
	 */
	class ArriveDateAdapter extends BaseAdapter {
		/**
		 * Scratch reference to each visible checkbox while the listener clears them.
		 */
		private CheckBox cb_temp;
		private Activity activity;
		private ArrayList<HashMap<String, String>> list;
		private LayoutInflater mInflater;
		/**
		 * The list view is kept so the listener can reach the checkbox of every visible row.
		 */
		private ListView arriveDateListView;

		public ArriveDateAdapter(Activity activity,
				ArrayList<HashMap<String, String>> list,
				ListView arriveDateListView) {
			this.activity = activity;
			this.list = list;
			mInflater = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.arriveDateListView = arriveDateListView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * 获取当前item view
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on each call, and convertView is not reused.
			View view = mInflater.inflate(
					R.layout.result_listview_item_arrive_date, null);
			final CheckBox cb_date = (CheckBox) view
					.findViewById(R.id.result_listview_arrive_date_cb);
			final TextView tv_name = (TextView) view
					.findViewById(R.id.result_listview_arrive_date);
			tv_name.setText(list.get(position).get("week"));
			// The checked state is restored from the map before the listener is attached, so
			// setting it here does not run the clearing logic.
			cb_date.setChecked(list.get(position).get("isSelected").equals("true"));
			cb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Every visible box and every map entry are cleared first. This row is then
					// re-marked only if it was checked, so unchecking leaves no day chosen.
					for (int i = 0; i < arriveDateListView.getChildCount(); i++) {
						cb_temp = (CheckBox) arriveDateListView.getChildAt(i)
								.findViewById(R.id.result_listview_arrive_date_cb);
						cb_temp.setChecked(false);
					}
					for (HashMap<String, String> day : arriveDatelist) {
						day.put("isSelected", "false");
					}
					if (isChecked) {
						cb_date.setChecked(true);
						// Writes to the activity's arriveDatelist, which is the same list the
						// adapter reads, so rebuilt rows show this choice.
						arriveDatelist.get(position).put("isSelected", "true");
					}
				}
			});
			return view;
		}
	}

	/**
	 * 头部标题栏按钮事件监听类<br>
	 * Description
	 * 
	 */
	private class onTitleCilckListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				String date = "";
				// getCount equals the size of arriveDatelist because the adapter wraps that list.
				// The last marked day wins, and at most one is marked.
				for (int i = 0; i < arriveDateListView.getCount(); i++) {
					if (arriveDatelist.get(i).get("isSelected").equals("true")) {
						date = arriveDatelist.get(i).get("week");
					}
				}
				if (date.equals("")) {
					Toast.makeText(ResultArriveDateActivity.this, "未选择日期",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					// The chosen day's label goes back to the caller under "arriveDate" with code
					// 6.
					data.putExtra("arriveDate", date);
					setResult(ARRIVE_DATE, data);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
