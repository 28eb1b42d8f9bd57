/*
 * Loads the cookbook categories on a background thread and shows them in a grid. loadData shows a
 * cancelable progress dialog, then fetches and parses the list and posts the result to handler.
 * The handler closes the dialog and then either fills a new adapter (what 1) or shows the error as
 * a toast (what 0).
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.priroren.R;
import com.priroren.adapter.CookBookCategoryAdapter;
import com.priroren.bean.CookBookCategoryList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

public class CookBookCategoryActivity extends BaseActivity {
	private GridView cookBookCategory;
	
	private ProgressDialog progress;
	/**
	 * Built in a field initializer, so it binds to the thread that creates the activity; that is
	 * where the grid and dialog can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null && (progress.isShowing())) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// 空响应时没有异常对象
				if (msg.obj != null) {
					((MyException) msg.obj).makeToast(CookBookCategoryActivity.this);
				}
				break;
			case 1:
				CookBookCategoryList cookBookCategoryList = (CookBookCategoryList) msg.obj;
				CookBookCategoryAdapter adapter = new CookBookCategoryAdapter(CookBookCategoryActivity.this);
				adapter.setList(cookBookCategoryList.getCook_list());
				cookBookCategory.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_book_category);
		cookBookCategory = (GridView) findViewById(R.id.cookBookCategory);
		
		loadData();
		
	}
	
	public void categoryBack(View v) {
		finish();
	}
	
	private void loadData() {
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(true);
		// Cancelling the dialog only hides it. The thread keeps running, and its message still
		// reaches handler, which fills the grid.
		new Thread(){
			@Override
			public void run() {
				try {
					String jsonData = AppClient.app_get_cook_category_list();
					if (StringUtils.isNotBlank(jsonData)) {
						CookBookCategoryList cookBookCategoryList = JsonParser.getCookBookCategoryList(jsonData);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = cookBookCategoryList;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;		
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
}
