/*
 * Collects the second half of a delivery address (region, area, street address, email and zip
 * code), either for a new address (EditType 1, with consignee and phone numbers passed in a
 * Bundle) or for an existing AddressEdit (EditType 2, prefilled from it). Two popup dialogs built
 * by makeDialog pick a region and then one of its areas from the AppConstants region list, storing
 * the picks in the region and district fields and, on confirm, in city_id/district_id or in the
 * AddressEdit. The 完成 button validates the form, shows a progress dialog and calls addressRequest,
 * whose background thread posts the outcome to handler, which closes this screen and
 * ResultAddressEditFirst's instance on success.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.AddressEdit;
import com.priroren.bean.Region;
import com.priroren.bean.ResultAddressRequest;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.HashMap;
import java.util.List;

public class ResultAddressEditSecond extends BaseActivity {

	private TextView title, titleLeft;
	private TextView result_edit_address_region,
			result_edit_address_district_name;
	private EditText result_edit_address_address, result_edit_address_email,
			result_edit_address_zipcode;
	private AlertDialog adialog;
	private Button titleRight;
	private List<Region> regionsList;// 行政区数据集合
	/**
	 * 1 means add and 2 means edit; 0 is used when the extra is absent, and then neither branch in
	 * initView runs, so the title and fields keep their layout values.
	 */
	private int type;
	/**
	 * Only set when type is 1; addressRequest reads its "consignee", "tel" and "mobile" entries.
	 */
	private Bundle bundleData;
	/**
	 * region holds the trimmed text of the last tapped region view and district the chosen area
	 * text; an empty string means nothing was picked, and then the matching confirm button only
	 * closes its dialog.
	 */
	private String district = "", region = "";
	/**
	 * Maps a region name to its city id; read when a region is confirmed.
	 */
	private HashMap<String, Integer> districtMap;
	/**
	 * Only filled for type 1; in edit mode the same ids are written into addressData as strings
	 * instead.
	 */
	private int city_id, district_id;
	private ProgressDialog pd;
	/**
	 * Remembers the highlighted region view so that the next tap can reset its colors.
	 */
	TextView selectedRegionView = null;
	private AddressEdit addressData;
	private ResultAddressRequest ensureBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_address_edit_second);
		initView();
	}

	public void initView() {
		regionsList = AppConstants.getRegionList();
		districtMap = AppConstants.getCityMap();
		// Not cancelable, so the user cannot dismiss it while the request runs; handler cancels it
		// on both success and failure.
		pd = new ProgressDialog(this);
		pd.setTitle("加载中...");
		pd.setMessage("请稍后...");
		pd.setCancelable(false);

		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleRight = (Button) findViewById(R.id.title_right);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		// Back and 完成 share one listener class that dispatches on the view id.
		titleRight.setOnClickListener(new onTitleCilckListener());
		titleLeft.setOnClickListener(new onTitleCilckListener());

		result_edit_address_region = (TextView) findViewById(R.id.result_edit_address_region);
		result_edit_address_district_name = (TextView) findViewById(R.id.result_edit_address_district_name);
		result_edit_address_address = (EditText) findViewById(R.id.result_edit_address_address);
		result_edit_address_email = (EditText) findViewById(R.id.result_edit_address_email);
		result_edit_address_zipcode = (EditText) findViewById(R.id.result_edit_address_zipcode);

		result_edit_address_region
				.setOnClickListener(new onMyButtonCilckListener());
		result_edit_address_district_name
				.setOnClickListener(new onMyButtonCilckListener());

		type = getIntent().getIntExtra("EditType", 0);
		if (type == 1) {
			title.setText("新增地址");
			bundleData = getIntent().getBundleExtra("data");
		} else if (type == 2) {
			title.setText("修改地址");
			addressData = (AddressEdit) getIntent().getSerializableExtra("data");
			
			// The stored district is an id held as text; it is parsed and matched against Region
			// ids to show that entry's region and area names. Setting the region field here lets
			// the area dialog list this region's areas without a new region pick.
			int id = Integer.valueOf(addressData.getAddress_info().getDistrict());
			for (Region re : regionsList) {
				if (re.getId() == id) {
					result_edit_address_region.setText(re.getRegion());
					result_edit_address_region.setTextColor(Color.BLACK);
					region = re.getRegion();
					result_edit_address_district_name.setText(re.getArea());
					result_edit_address_district_name.setTextColor(Color.BLACK);
				}
			}

			result_edit_address_address.setText(addressData.getAddress_info()
					.getAddress());
			result_edit_address_email.setText(addressData.getAddress_info()
					.getEmail());
			result_edit_address_zipcode.setText(addressData.getAddress_info()
					.getZipcode());
		}

	}

	/**
	 * Back just finishes; 完成 checks the form before sending anything.
	 */
	private class onTitleCilckListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:// 处理完成按钮事件
				// Only the street address is required; email and zip code may be empty. The "选择"
				// placeholder in either picker label means that choice has not been made yet.
				if (!editViewCanUse(result_edit_address_address)) {
					Toast.makeText(ResultAddressEditSecond.this, "有项目未填写",
							Toast.LENGTH_SHORT).show();
				} else if (result_edit_address_district_name.getText()
						.toString().equals("选择")
						|| result_edit_address_region.getText().toString()
								.equals("选择")) {
					Toast.makeText(ResultAddressEditSecond.this, "有项目未选择",
							Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog is shown on the UI thread before the request thread
					// starts.
					pd.show();
					addressRequest();
				}
				break;
			}
		}

	}

	/**
	 * The region label always opens the region dialog (flag 2); the area label opens the area
	 * dialog (flag 1) only after a region was chosen, that is, once its text no longer ends with
	 * the placeholder.
	 */
	private class onMyButtonCilckListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.result_edit_address_region:
				showDialogs(2);
				break;
			case R.id.result_edit_address_district_name:
				if (result_edit_address_region.getText().toString().trim()
						.endsWith("选择")) {
					Toast.makeText(ResultAddressEditSecond.this, "请先选择区县",
							Toast.LENGTH_SHORT).show();
				} else {
					showDialogs(1);
				}
				break;
			}
		}

	}

	/**
	 * Wraps the view from makeDialog in an AlertDialog with no spacing, keeps the soft keyboard
	 * hidden, and sizes the window to its content; the dialog is kept in adialog so the confirm
	 * buttons can cancel it.
	 */
	private void showDialogs(int type) {
		adialog = new AlertDialog.Builder(ResultAddressEditSecond.this)
				.create();
		adialog.setView(makeDialog(type), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * flag 1 builds the area dialog and flag 2 the region dialog; any other flag returns null.
	 */
	private View makeDialog(int flag) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;
		// 根据传入值选择生成的弹出对话界面
		if (flag == 1) {// 区县选择
			layout = mInflater.inflate(R.layout.dialog_result_district_name, null);
			LinearLayout layout_one = (LinearLayout) layout
					.findViewById(R.id.dialog_result_edit_address_layout_one);
			LinearLayout layout_two = (LinearLayout) layout
					.findViewById(R.id.dialog_result_edit_address_layout_two);

			// Counts the Region entries whose region name equals the chosen region; area ends up
			// as the area of the last match. One match shows the single-slot row filled with that
			// area, two matches show the two-slot row, and zero or three or more hide both rows,
			// leaving only the confirm button.
			int count = 0;
			String area = "";
			for (Region re : regionsList) {
				if (re.getRegion().equals(region)) {
					area = re.getArea();
					count ++;
				}
			}
			if (count == 1) {
				layout_one.setVisibility(View.VISIBLE);
				layout_two.setVisibility(View.GONE);
				final TextView district_one = (TextView) layout
						.findViewById(R.id.dialog_result_edit_address_district_one);
				district_one.setText(area);
				district_one
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the only slot highlights it and records its text as the
								// chosen area.
								changeSelectedColor(district_one, true);
								district = district_one
										.getText().toString().trim();
							}
						});
			} else if (count == 2) {

				layout_one.setVisibility(View.GONE);
				layout_two.setVisibility(View.VISIBLE);

				// The texts of these two slots are not set here, so they show whatever the layout
				// resource holds.
				final TextView district_n = (TextView) layout
						.findViewById(R.id.dialog_result_edit_address_district_n);
				final TextView district_w = (TextView) layout
						.findViewById(R.id.dialog_result_edit_address_district_w);

				district_w
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Highlighting one slot always resets the other, so only the area
								// stored in district appears selected.
								changeSelectedColor(district_w,
										true);
								changeSelectedColor(district_n,
										false);
								district = district_w
										.getText().toString().trim();
							}
						});
				district_n
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								changeSelectedColor(district_w,
										false);
								changeSelectedColor(district_n,
										true);
								district = district_n
										.getText().toString().trim();
							}
						});

			} else {
				layout_one.setVisibility(View.GONE);
				layout_two.setVisibility(View.GONE);
			}

			TextView tv_config = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_district_config);
			tv_config.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 按下确定
					if (!district.equals("")) {
						// district is cleared when the region changes, so confirming without a tap
						// leaves the placeholder for the new region.
						result_edit_address_district_name.setText(district);
						result_edit_address_district_name
								.setTextColor(Color.BLACK);
						
						// Finds the entry whose region and area both match the picks. Add mode
						// keeps its id in district_id; edit mode writes it into addressData's
						// district as text. If no entry matches, nothing is stored.
						for (Region re : regionsList) {
							if (re.getRegion().equals(region) && re.getArea().equals(district)) {
								if (type == 1) {// 新增
									district_id = re.getId();
								} else if (type == 2) {// 修改
									addressData.getAddress_info().setDistrict(String.valueOf(re.getId()));
								}
							} 
						}
					}
					adialog.cancel();
				}
			});
		} else if (flag == 2) {// 城市选择
			// Every one of the eighteen fixed region views below gets its own
			// onMyRegionSelectedListener, which records the tapped view's text in region.
			layout = mInflater.inflate(R.layout.dialog_result_region, null);
			TextView tv_config = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_config);
			TextView region_cn = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_cn);
			TextView region_hp = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_hp);
			TextView region_ja = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_ja);
			TextView region_jd = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_jd);
			TextView region_hk = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_hk);
			TextView region_pd = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_pd);
			TextView region_pt = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_pt);
			TextView region_sj = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_sj);
			TextView region_xh = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_xh);
			TextView region_yp = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_yp);
			TextView region_zb = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_zb);

			TextView region_bs = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_bs);
			TextView region_lw = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_lw);
			TextView region_mh = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_mh);
			TextView region_js = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_js);
			TextView region_nh = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_nh);
			TextView region_fx = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_fx);
			TextView region_qp = (TextView) layout
					.findViewById(R.id.dialog_result_edit_address_region_qp);

			region_cn.setOnClickListener(new onMyRegionSelectedListener(
					region_cn));
			region_hp.setOnClickListener(new onMyRegionSelectedListener(
					region_hp));
			region_ja.setOnClickListener(new onMyRegionSelectedListener(
					region_ja));
			region_jd.setOnClickListener(new onMyRegionSelectedListener(
					region_jd));
			region_hk.setOnClickListener(new onMyRegionSelectedListener(
					region_hk));
			region_pd.setOnClickListener(new onMyRegionSelectedListener(
					region_pd));
			region_pt.setOnClickListener(new onMyRegionSelectedListener(
					region_pt));
			region_sj.setOnClickListener(new onMyRegionSelectedListener(
					region_sj));
			region_xh.setOnClickListener(new onMyRegionSelectedListener(
					region_xh));
			region_yp.setOnClickListener(new onMyRegionSelectedListener(
					region_yp));
			region_zb.setOnClickListener(new onMyRegionSelectedListener(
					region_zb));
			region_bs.setOnClickListener(new onMyRegionSelectedListener(
					region_bs));
			region_lw.setOnClickListener(new onMyRegionSelectedListener(
					region_lw));
			region_mh.setOnClickListener(new onMyRegionSelectedListener(
					region_mh));
			region_js.setOnClickListener(new onMyRegionSelectedListener(
					region_js));
			region_nh.setOnClickListener(new onMyRegionSelectedListener(
					region_nh));
			region_fx.setOnClickListener(new onMyRegionSelectedListener(
					region_fx));
			region_qp.setOnClickListener(new onMyRegionSelectedListener(
					region_qp));

			tv_config.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 按下确定
					if (!region.equals("")) {
						// Confirming a region resets the area label to the green placeholder and
						// clears district, so an area from the previous region cannot be sent with
						// the new one.
						result_edit_address_region.setText(region);
						result_edit_address_region.setTextColor(Color.BLACK);
						result_edit_address_district_name.setText("选择");
						result_edit_address_district_name.setTextColor(getResources().getColor(R.color.green));
						district = "";
						
						
						// The city id comes from districtMap by region name; add mode keeps it in
						// city_id, and edit mode stores it as text in addressData's city.
						if (type == 1) {// 新增
							city_id = districtMap.get(region);
						} else if (type == 2) {// 修改
							addressData.getAddress_info().setCity(districtMap.get(region) + "");
						}
					}
					adialog.cancel();
				}
			});
		}
		return layout;
	}

	/**
	 * Holds the view it was attached to, because the region value is read from that view's text
	 * when it is tapped.
	 */
	private class onMyRegionSelectedListener implements OnClickListener {

		TextView myTv;

		onMyRegionSelectedListener(TextView tv) {
			this.myTv = tv;
		}

		@Override
		public void onClick(View view) {
			// selectedRegionView is a field and outlives each dialog, so it can refer to a view from
			// an earlier dialog. Only the latest tapped view in the current dialog stays highlighted.
			if (selectedRegionView != null) {
				changeSelectedColor(selectedRegionView, false);
			}
			selectedRegionView = myTv;
			changeSelectedColor(myTv, true);
			region = myTv.getText().toString().trim();
		}
	}

	/**
	 * Selected views are white on red; unselected views are black on white.
	 */
	private void changeSelectedColor(TextView tv, boolean isSelected) {
		if (isSelected) {
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.RED);
		} else {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * A null view or text that is empty after trimming counts as unfilled.
	 */
	private boolean editViewCanUse(EditText et) {
		if (et != null) {
			return !et.getText().toString().trim().equals("");
		} else
			return false;
	}

	/**
	 * Built as a field initializer while the activity object is created, so its messages are
	 * handled on the main thread. what 0 is success: the progress dialog closes and both this
	 * screen and the first edit screen, reached through its static instance, are finished. Any
	 * other value carries a MyException in obj, shown as a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				pd.cancel();
				finish();
				ResultAddressEditFirst.instance_addressEditFirst.finish();
			} else {
				pd.cancel();
				((MyException) msg.obj).makeToast(ResultAddressEditSecond.this);
			}
		};
	};

	/**
	 * Runs the network call off the UI thread. Add mode sends the Bundle data with city_id and
	 * district_id; edit mode sends addressData's fields, which the dialogs have already updated.
	 * Both read the three text fields at the moment the thread runs.
	 */
	private void addressRequest() {

		new Thread() {
			// Obtained when the thread object is built, on the calling thread, and filled in run.
			android.os.Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					String result = "";
					if (type == 1) {
						result = AppClient.addressRequest(1, "0", bundleData
								.getString("consignee"), "1", "25", city_id
								+ "", district_id + "",
								result_edit_address_email.getText().toString().trim(),
								result_edit_address_zipcode.getText().toString(),
								bundleData.getString("tel"), bundleData
										.getString("mobile"),
								result_edit_address_address.getText()
										.toString());
					} else if (type == 2) {
						result = AppClient.addressRequest(0, addressData.getAddress_info()
								.getAddress_id(), addressData.getAddress_info().getConsignee(),
								"1", "25", addressData.getAddress_info().getCity(),
								addressData.getAddress_info().getDistrict(),
								result_edit_address_email.getText().toString().trim(),
								result_edit_address_zipcode.getText().toString(),
								addressData.getAddress_info().getTel(),
								addressData.getAddress_info().getMobile(),
								result_edit_address_address.getText()
										.toString());
					}

					// Success is marked only after both AppClient and JsonParser returned without
					// a MyException; handler does not read obj on this path.
					msg.what = 0;
					msg.obj = JsonParser.getEnsureAddressStatus(result);
				} catch (MyException e) {
					// A MyException from either call becomes the failure message, and handler
					// shows it as a toast.
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				// One message is sent per request, whichever branch filled it.
				handler.sendMessage(msg);
			};
		}.start();
	}
}
