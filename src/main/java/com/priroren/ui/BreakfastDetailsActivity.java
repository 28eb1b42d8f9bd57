/*
 * Shows a grid of goods for one category. It is either a breakfast category (type 1, keyed by
 * step) or a local pavilion category (type 2, keyed by pravilion_name), with cat_name as both
 * title and filter. onCreate reads the title, then reRequestPage fetches and parses on a worker
 * thread and posts a builder to PageHandler. On the main thread the handler keeps the builder for
 * the current type and calls pageReady, which turns its goods into maps for the adapter. Tapping a
 * cell opens ProductDetailActivity with that cell's goods_id.
 */
package com.priroren.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.BreakfastDetailGridViewAdapter;
import com.priroren.bean.AdvertisementGood;
import com.priroren.bean.BreakfastDetailsBuilder;
import com.priroren.bean.LocalCharacteristicsDetailsBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class BreakfastDetailsActivity extends BaseActivity {

	private GridView breakfastGridView;
	private TextView breakfastTitle;
	/**
	 * Rows for the grid, rebuilt by dataSet; each map holds goods_id, goods_name, goods_thumb,
	 * promote_price and shop_price.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Only one of builderB and builderL is filled, chosen by type.
	 */
	private BreakfastDetailsBuilder builderB;
	private LocalCharacteristicsDetailsBuilder builderL;
	private String step;
	private String cat_name;
	private String pravilion_name;
	/**
	 * Set on the worker thread before the reply is posted, and read on the main thread by the
	 * handler and dataSet; the intent default is 1.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast_details);
		init();
		reRequestPage();

	}

	private void reRequestPage() {
		new Thread() {
			Message msg = PageHandler.obtainMessage();
			public void run() {
				try {
					// Example: an intent with type 2 and a pravilion_name fetches the local
					// characteristics third page for that pavilion and cat_name.
					type = getIntent().getIntExtra("type", 1);
					if (type == 1) {
						step = getIntent().getStringExtra("step");
						msg.obj = JsonParser
								.getBreakfastDetailPage(AppClient
										.getBreakfastDetailPage(step, cat_name));
					} else if (type == 2) {
						pravilion_name = getIntent().getStringExtra(
								"pravilion_name");
						msg.obj = JsonParser
								.getLocalCharacteristicsDetailPage(AppClient
										.getLocalCharacteristicsThirdPage(pravilion_name, cat_name));
					}
					// Code 1 is also sent for a type other than 1 or 2, or for a blank reply, in
					// which case obj stays null and no page is built.
					msg.what = 1;
				} catch (MyException e) {
					// The exception goes in obj for the handler to show as a toast.
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				PageHandler.sendMessage(msg);
			}
		}.start();
	}

	private void init() {
		breakfastTitle = (TextView) findViewById(R.id.breakfastDetail_title);
		// cat_name is read here, before reRequestPage starts, because the worker sends it with
		// either request.
		cat_name = getIntent().getStringExtra("cat_name");
		breakfastTitle.setText(cat_name);
		breakfastGridView = (GridView) findViewById(R.id.breakfast_gridview);
		breakfastGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉gridview点击效果

	}

	private void pageReady() {
		dataSet();
		BreakfastDetailGridViewAdapter adapter = new BreakfastDetailGridViewAdapter(this, dataList);
		breakfastGridView.setAdapter(adapter);
		breakfastGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes dataList directly, matching the order the adapter was given.
				HashMap<String,String> map = dataList.get(position);
				Intent intent = new Intent(BreakfastDetailsActivity.this,
						ProductDetailActivity.class);
				intent.putExtra(AppConstants.PRODUCT_ID, map.get("goods_id"));
				startActivity(intent);
			}
		});

	}

	private Handler PageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The cast follows type: type 1 replies are parsed as BreakfastDetailsBuilder, and
				// type 2 replies as LocalCharacteristicsDetailsBuilder.
				if (type == 1) {
					builderB = (BreakfastDetailsBuilder) msg.obj;
				} else if (type == 2) {
					builderL = (LocalCharacteristicsDetailsBuilder) msg.obj;
				}
				if (msg.obj != null) {
					pageReady();
				}
				break;
			case AppConstants.FAILED:
				((MyException) msg.obj).makeToast(BreakfastDetailsActivity.this);
				break;
			}
		};
	};

	private void dataSet() {
		// A new list is made on each call, so rows are replaced rather than added to.
		dataList = new ArrayList<HashMap<String, String>>();
		ArrayList<AdvertisementGood> categoryList = null;
		// Both builders' goods lists are cast raw to a list of AdvertisementGood; for any other
		// type obj is null, so the handler never reaches this method.
		if (type == 1) {
			categoryList = (ArrayList) builderB.getCategory_goods_list();
		} else if (type == 2) {
			categoryList = (ArrayList) builderL.getMore_pavilion_goods();
		}
		
		for (AdvertisementGood good : categoryList) {
			HashMap<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("goods_id",good.getGoods_id());
			tempMap.put("goods_name",good.getGoods_name());
			tempMap.put("goods_thumb",good.getGoods_thumb());
			tempMap.put("promote_price", good.getPromote_price());			
			tempMap.put("shop_price", good.getShop_price());
			dataList.add(tempMap);
		}

	}

}
