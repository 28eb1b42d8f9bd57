/*
 * Shows the user's saved delivery addresses and returns the one the user taps. The list is fetched
 * from the server on a worker thread each time the screen resumes. The worker posts a Message to
 * the main-thread handler, which turns the parsed ResultAddressList into row maps in addressList
 * and binds them with a SimpleAdapter. A tap marks one map with isSelected "true" and recolors the
 * visible rows. The title's right button then reads that map and hands its address_id back through
 * setResult before finishing. The two lower buttons open the add screen and the manage screen.
 */
package com.priroren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.Address;
import com.priroren.bean.ResultAddressList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultAddressMainActivity extends BaseActivity {
	private TextView title;
	private TextView titleLeft;
	private Button result_address_btn_add;
	private Button result_address_btn_config;
	private ListView addressListView;// 地址列表
	private Button titleRight;
	/**
	 * Last parsed server reply. The handler sets it before getData reads it, so getData must not
	 * run before a successful load.
	 */
	private ResultAddressList ensureBuilder;
	/**
	 * Row maps backing the list, with keys address_id, name, mobile, address and isSelected. A
	 * successful load replaces the whole list, so any earlier selection is dropped.
	 */
	private ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();
	/**
	 * These four view fields are reassigned on every changeViewColor call and only point at the
	 * last row it styled; nothing outside that method reads them.
	 */
	private RelativeLayout result_listview_item_address_layout;// item_address选中时背景色更改布局
	private TextView result_listview_item_address_consignee;// item_address选中时背景色更改布局
	private TextView result_listview_item_address_mobile;// item_address选中时背景色更改布局
	private TextView result_listview_item_address_address;// item_address选中时背景色更改布局
	/**
	 * Result code passed to setResult together with the chosen address_id; the delivery-date
	 * screen uses 6 for its own result.
	 */
	private final int ADDRESS = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_address_main);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list whenever the screen comes back
		// to the front, such as after the add or manage screens it opens, and this also clears the
		// selection.
		getInfo();
	}

	/**
	 * 初始化各控件 Description
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		title.setText("收件地址");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		titleRight.setOnClickListener(new onTitleCilckListener());
		addressListView = (ListView) findViewById(R.id.result_address_list);
		result_address_btn_add = (Button) findViewById(R.id.result_address_btn_add);
		result_address_btn_config = (Button) findViewById(R.id.result_address_btn_config);
		result_address_btn_add.setOnClickListener(new onMyButtonCilckListener());
		result_address_btn_config
				.setOnClickListener(new onMyButtonCilckListener());
		// A transparent selector hides the platform's pressed highlight, so only the colors set by
		// changeViewColor mark a row.
		addressListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// ListView每个item的响应事件
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Every visible row and every map entry are cleared before the tapped row is marked,
				// so only the tapped row stays highlighted and selected.
				for (int i = 0; i < addressListView.getChildCount(); i++) {
					// 先把全部changeViewColor设为false
					changeViewColor(addressListView.getChildAt(i), false);
				}
				for (HashMap<String, String> item : addressList) {
					item.put("isSelected", "false");
				}
				// 再把点击的changeViewColor设为true
				changeViewColor(arg1, true);
				// arg2 is the adapter position, which indexes addressList directly because the
				// adapter was built on this same list.
				addressList.get(arg2).put("isSelected", "true");
			}
		});
	}

	/**
	 * 把地址列表数据转成SimpleAdapter所需的列表 Description
	 * 
	 * @return
	 */
	private ArrayList<HashMap<String, String>> getData() {
		// Called only from the handler, after it has checked that this list is not null.
		List<Address> addresses = ensureBuilder.getAddress_list();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (Address address : addresses) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("address_id", address.getAddress_id());
			hashMap.put("name", address.getConsignee());
			hashMap.put("mobile", address.getMobile());
			// Street and address are joined with no separator, so street "X" and address "12" show
			// as "X12".
			hashMap.put("address", address.getStreet() + address.getAddress());
			// Every row starts unselected, so after each load nothing is chosen until the user
			// taps a row.
			hashMap.put("isSelected", "false");
			list.add(hashMap);
		}
		return list;
	}

	/**
	 * 更改item点击时背景色 Description
	 * 
	 * @param v
	 * @param isSelected
	 */
	@SuppressLint("ResourceAsColor")
	private void changeViewColor(View v, boolean isSelected) {
		// v must be a row inflated from result_listview_item_address, because all four views are
		// looked up by id inside it.
		result_listview_item_address_layout = (RelativeLayout) v
				.findViewById(R.id.result_listview_item_address_layout);
		result_listview_item_address_consignee = (TextView) v
				.findViewById(R.id.result_listview_item_address_consignee);
		result_listview_item_address_mobile = (TextView) v
				.findViewById(R.id.result_listview_item_address_mobile);
		result_listview_item_address_address = (TextView) v
				.findViewById(R.id.result_listview_item_address_address);
		// Selected rows get the cart_address background with white text; cleared rows go back to a
		// transparent background with black text.
		if (isSelected) {
			result_listview_item_address_layout
					.setBackgroundColor(getResources().getColor(R.color.cart_address));
			result_listview_item_address_consignee.setTextColor(Color.WHITE);
			result_listview_item_address_mobile.setTextColor(Color.WHITE);
			result_listview_item_address_address.setTextColor(Color.WHITE);
		} else {
			result_listview_item_address_layout.setBackgroundColor(Color.TRANSPARENT);
			result_listview_item_address_consignee.setTextColor(Color.BLACK);
			result_listview_item_address_mobile.setTextColor(Color.BLACK);
			result_listview_item_address_address.setTextColor(Color.BLACK);
		}
	}

	/** handler处理通用模块1 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 means the worker parsed a reply. Any other value is treated as a failure,
			// with a MyException in obj that shows its own toast.
			if (msg.what == 0) {
				ensureBuilder = (ResultAddressList) msg.obj;
				// With no address list, the previous adapter and addressList stay in place.
				if (ensureBuilder.getAddress_list() != null) {
					addressList = getData();
					// Only name, mobile and address are bound to TextViews; address_id and
					// isSelected ride along in the same maps for the click handlers.
					SimpleAdapter adapter = new SimpleAdapter(
							ResultAddressMainActivity.this, addressList,
							R.layout.result_listview_item_address, new String[] {
									"name", "mobile", "address" },
							new int[] { R.id.result_listview_item_address_consignee,
									R.id.result_listview_item_address_mobile,
									R.id.result_listview_item_address_address });
					addressListView.setAdapter(adapter);
				}
			} else {
				((MyException) msg.obj)
						.makeToast(ResultAddressMainActivity.this);
			}
		}
	};

	/**
	 * 获取网络信息 Description
	 */
	private void getInfo() {
		new Thread() {
			// The message is taken when the thread object is built on the calling thread, then
			// filled in run and sent exactly once.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					// Network call on the worker thread; the action name selects the address list
					// request.
					String result = AppClient.ensureBillStep("get_address_list");
					msg.what = 0;
					msg.obj = JsonParser.getEnsureInfoAddressList(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * button监听类
	 * Description 
	 *
	 */
	private class onMyButtonCilckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.result_address_btn_add:
				intent.setClass(ResultAddressMainActivity.this,
						ResultAddressEditFirst.class);
				// EditType 1 opens the editor for a new address; the manage screen opens the same
				// editor with EditType 2 and a loaded address.
				intent.putExtra("EditType", 1);
				startActivity(intent);
				break;
			case R.id.result_address_btn_config:
				intent.setClass(ResultAddressMainActivity.this,
						ResultAddressManage.class);
				// The manage screen reads these maps back as "data". addressList is empty until the
				// first load has been handled.
				intent.putExtra("data", addressList);
				startActivity(intent);
				break;
			}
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
				String address_id = "";
				// Scans every map and keeps the last marked one. The tap handler leaves at most
				// one map marked, so this finds the single choice.
				for (int i = 0; i < addressList.size(); i++) {
					if (addressList.get(i).get("isSelected").equals("true")) {
						address_id = addressList.get(i).get("address_id");
					}
				}
				// An empty id means no row was tapped since the last load, so the screen stays
				// open and shows a toast.
				if (address_id.equals("")) {
					Toast.makeText(ResultAddressMainActivity.this, "未选择地址",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("address_id", address_id);
					// The caller receives address_id in the result Intent under code 7.
					setResult(ADDRESS, data);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
