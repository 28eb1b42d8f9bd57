/*
 * Loads a list of pavilions from the server on a background thread and shows each pavilion's name
 * and picture URL in a grid. reRequestPage posts the parsed LocalCharacteristicsBuilder to
 * PageHandler, which stores it in builder and calls pageReady. pageReady first converts builder
 * into dataList through dataSet, then builds the adapter from that list.
 */
package com.priroren.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.LocalCharacteristicsAdapter;
import com.priroren.bean.LocalCharacteristicsBuilder;
import com.priroren.bean.LocalCharacteristicsSingle;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalCharacteristicsActivity extends BaseActivity{
    
    private GridView localGridView;
    private ArrayList<HashMap<String, String>> dataList;
    private LocalCharacteristicsBuilder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_characteristics);
		
		init();
		reRequestPage();
	}
	
	/**
	 * 重新请求获得数据
	 */
	private void reRequestPage() {
		// 让请求一定是在子线程里面
		new Thread() {
			// The Message is obtained when the thread object is built, on the calling thread; run
			// only fills in what and obj, with what 1 carrying the builder and AppConstants.FAILED
			// carrying the exception.
			Message msg = PageHandler.obtainMessage();
			@Override
			public void run() {
				try {
					String result = AppClient.getLocalCharacteristicsPage();
					LocalCharacteristicsBuilder characteristicsBuilder = JsonParser.getLocalCharacteristicsBuilderPage(result);
					msg.what = 1;
					msg.obj = characteristicsBuilder;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				PageHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 组件实例化
	 */
	private void init() {
	    localGridView=(GridView)findViewById(R.id.local_characteristic_gridview);
	    // A transparent selector hides the default highlight drawn on pressed cells.
	    localGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * UI 页面组装
	 */
	private void pageReady() {
	    dataSet();	    
        LocalCharacteristicsAdapter adapter=new LocalCharacteristicsAdapter(this, dataList);
        localGridView.setAdapter(adapter);
	}
	
	
	/**
	 * 数据处理
	 */
	private void dataSet() {
	    // Must run before the adapter is created, since it replaces dataList; each pavilion
	    // becomes one map with the keys "pavilion_name" and "pavilion_pic_url".
	    List<LocalCharacteristicsSingle> localCharacteristicsList=builder.getPavilion_list();
	    dataList=new ArrayList<HashMap<String,String>>();
	    for(LocalCharacteristicsSingle temp:localCharacteristicsList) {
	        HashMap<String, String> tempMap=new HashMap<String, String>();
	        tempMap.put("pavilion_name", temp.getPavilion_name());
	        tempMap.put("pavilion_pic_url", temp.getPavilion_pic_url());
	        dataList.add(tempMap);
	    }
	}

	/**
	 * 重要handler，重新请求数据的回调
	 */
	private Handler PageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1 is handled; a failed request leaves the grid without an adapter and
			// tells the user nothing.
			if (msg.what == 1) {
				builder = (LocalCharacteristicsBuilder) msg.obj;
				pageReady();
			}
		};
	};
}
