/*
 * Fetches a list from AppClient.app_get_user_bask_list and shows its comment_list entries through
 * ShaidanShowAdapter. onCreate binds the list and error views and calls loadData, whose worker
 * thread hands the parsed list or an exception to handler. handler runs on the main thread, closes
 * the progress dialog, then either fills the list or shows the error text.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.adapter.ShaidanShowAdapter;
import com.priroren.bean.ShaidanShowList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

public class MyShaiDanShowActivity extends BaseActivity {
	private ListView listView;
	private TextView tv_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaidan_show);
		listView = (ListView) findViewById(R.id.shaidan_show_listview);
		tv_error = (TextView) findViewById(R.id.shaidan_show__error);
		loadData();
	}

	private ProgressDialog progress;// 进度条

	/**
	 * Fetches the bask list on a worker thread; what 1 carries the parsed list, what 0 carries an
	 * exception, a data error when the reply is blank.
	 */
	private void loadData() {
		// The dialog is cancelable, so the user may close it while the thread still runs.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					String jsonData = AppClient.app_get_user_bask_list();
					if (StringUtils.isNotBlank(jsonData)) {
						ShaidanShowList shaidanShowList = JsonParser
								.getShaidanShowList(jsonData);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = shaidanShowList;
						handler.sendMessage(msg);
					} else {
						throw MyException.data(null);
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Every message closes the dialog before it is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 1:
				ShaidanShowList shaidanShowList = (ShaidanShowList) msg.obj;
				// An empty comment list shows tv_error instead of setting an adapter, so the list
				// stays blank.
				if (shaidanShowList.getUser_bask_order_list().getComment_list()
						.size() != 0) {
					ShaidanShowAdapter adapter = new ShaidanShowAdapter(
							MyShaiDanShowActivity.this);
					adapter.setList(shaidanShowList.getUser_bask_order_list()
							.getComment_list());
					listView.setAdapter(adapter);
				}else {
					tv_error.setVisibility(View.VISIBLE);
				}

				break;
			case 0:
				((MyException) msg.obj).makeToast(MyShaiDanShowActivity.this);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 返回
	 */
	public void shaidanBack(View v) {
		finish();
	}
}
