/*
 * Lists the address rows handed over by the address picker under the "data" extra, with an edit
 * action and a set-default action on each row. Each action shows a non-cancelable progress dialog,
 * then runs a server request on a worker thread that posts to one shared handler. The handler
 * tells the replies apart by what. A value of 0 carries the address to edit and opens the editor
 * with it, 2 carries the set-default status and shows a toast, and any other value carries a
 * MyException. Every branch cancels the dialog.
 */
package com.priroren.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.AddressEdit;
import com.priroren.bean.ResultAddressSetDefaultStatus;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultAddressManage extends BaseActivity {
	private TextView title,titleLeft;
	/**
	 * Address loaded by the edit request; the handler forwards it to the editor under "data".
	 */
	private AddressEdit ensureBuilder;
	private ListView addressListView;
	/**
	 * One dialog serves both row actions: it is shown in the click listeners and cancelled by the
	 * handler.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_address_manage);
		initView();
	}
	
	public void initView(){
		pd = new ProgressDialog(this);
		pd.setTitle("加载中...");
		pd.setMessage("请稍后...");
		// The user cannot dismiss the dialog while a request runs. The handler cancels it in every
		// branch.
		pd.setCancelable(false);
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		title.setText("管理地址");
		titleLeft.setOnClickListener(new onTitleCilckListener());
		addressListView = (ListView) findViewById(R.id.result_address_list_manage);

		// These are the maps the picker put under "data". The rows use their name, mobile, address
		// and address_id keys.
		ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("data");
		AddressAdapter adapter = new AddressAdapter(this, list);
		addressListView.setAdapter(adapter);
		addressListView.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	/** handler处理通用模块 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ensureBuilder = (AddressEdit) msg.obj;
				pd.cancel();
				Intent intent = new Intent(ResultAddressManage.this,
						ResultAddressEditFirst.class);
				intent.putExtra("EditType", 2);
				intent.putExtra("data", ensureBuilder);
				ensureBuilder.toString();
				startActivity(intent);
				// Finishing here drops this screen from the back stack, so leaving the editor
				// returns to the picker, whose onResume reloads the list.
				finish();
			}else if(msg.what==2){
				pd.cancel();
				ResultAddressSetDefaultStatus defaultStatus=(ResultAddressSetDefaultStatus) msg.obj;
				// Status "0" is reported as success; any other value shows the retry toast.
				if (defaultStatus.getStatus().equals("0")) {
					AppUIHelper.ToastMessageMiddle(ResultAddressManage.this, "设置成功");
				}else{
					AppUIHelper.ToastMessageMiddle(ResultAddressManage.this, "设置失败，请重试");
				}
			} else {
				pd.cancel();
				((MyException) msg.obj)
						.makeToast(ResultAddressManage.this);
			}
		}
	};

	/**
	 * 获取网络信息 Description
	 * 
	 * @param address_id
	 */
	private void getInfo(final String address_id) {
		new Thread() {
			// Taken when the thread is built and sent once at the end of run.
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					// Asks the server for one address by id; the reply is parsed into an
					// AddressEdit.
					String result = AppClient.ensureBillStep("edit_address",
							"address_id", address_id);
					// what 0 routes the reply to the branch that opens the editor.
					msg.what = 0;
					msg.obj = JsonParser.getEnsureAddressCode(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 设置为默认地址
	 * Description 
	 * @param address_id
	 */
	private void setInfo(final String address_id) {
		new Thread() {
			Message msg = handler.obtainMessage();

			public void run() {
				try {
					// Asks the server to mark the given address as the default.
					String result = AppClient.ensureBillStep("set_default_address",
							"address_id", address_id);
					// what 2 keeps this reply apart from the edit reply, since both threads post
					// to the same handler.
					msg.what = 2;
					msg.obj = JsonParser.getResultAddressSetDefaultStatus(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 继承自baseadapter的自定义适配器 Description
	 * 
	 */
	class AddressAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<HashMap<String, String>> list;
		private LayoutInflater mInflater;

		public AddressAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
			this.activity = activity;
			this.list = list;
			mInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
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
		 * 获取当前item view Description
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is ignored, so each row has its
			// own listeners bound to its own position.
			View view = mInflater.inflate(R.layout.result_listview_item_address, null);
			TextView address_consignee = (TextView) view.findViewById(R.id.result_listview_item_address_consignee);
			TextView address_mobile = (TextView) view.findViewById(R.id.result_listview_item_address_mobile);
			TextView address_address = (TextView) view.findViewById(R.id.result_listview_item_address_address);
			RelativeLayout address_config_layout = (RelativeLayout) view.findViewById(R.id.result_listview_item_address_config_layout);
			TextView address_manage = (TextView) view.findViewById(R.id.result_listview_item_address_manage);
			TextView address_default_set = (TextView) view.findViewById(R.id.result_listview_item_address_default_set);

			address_consignee.setText(list.get(position).get("name"));
			address_mobile.setText(list.get(position).get("mobile"));
			address_address.setText(list.get(position).get("address"));
			// The row layout is shared with the picker, and this screen shows its edit and
			// set-default controls.
			address_config_layout.setVisibility(View.VISIBLE);
			// 编辑地址点击事件
			address_manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog goes up before the request, so further taps are blocked until the
					// handler cancels it.
					pd.show();
					// position is final, so each listener reads the address_id of the row it was
					// made for.
					getInfo(list.get(position).get("address_id"));
				}
			});
			
			address_default_set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pd.show();
					setInfo(list.get(position).get("address_id"));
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
			default:
				break;
			}
		}
	}
}
