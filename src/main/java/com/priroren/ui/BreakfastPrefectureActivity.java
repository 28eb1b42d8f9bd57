/*
 * Shows either a breakfast zone (type 1, keyed by step) or a local pavilion's second page (type 2,
 * keyed by pravilion_name). A worker thread fetches the page for that type, parses it as a
 * BreakfastPrefectureBuilder for both types, and posts it to PageHandler. On the main thread,
 * setHLV fills a horizontal list of recommended goods and appends one AdvertisementFixedView per
 * category, passing each the type and its key. Tapping a recommended item opens
 * ProductDetailActivity with its goods_id.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.AdHorizontalListAdapter;
import com.priroren.bean.AdvertisementCategory;
import com.priroren.bean.AdvertisementGoodBest;
import com.priroren.bean.BreakfastPrefectureBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.widget.AdvertisementFixedView;
import com.priroren.widget.HorizontalListView;

import java.util.ArrayList;

/**
 * 
 * 早餐馆专区
 * 
 */
public class BreakfastPrefectureActivity extends BaseActivity 
{

	private HorizontalListView optimalRecommend;
	private AdHorizontalListAdapter optimalRecommendAdapter;
	private BreakfastPrefectureBuilder builder;
	private LinearLayout categoryListLayout;
	/**
	 * step, pravilion_name and type are written on the worker thread and read later in setHLV to
	 * build the category views.
	 */
	String step;
	String pravilion_name;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast_prefecture);
		initView();
		reRequestPage();
	}

    private void reRequestPage(){
    	new Thread() {
			Message msg = PageHandler.obtainMessage();
			public void run() {
				try {
					// For a type other than 1 or 2, result stays empty and is still handed to the
					// parser.
					String result = "";
					type = getIntent().getIntExtra("type", 1);
					if (type == 2) {
						pravilion_name = getIntent().getStringExtra("pravilion_name");
						result = AppClient.getLocalCharacteristicsSecondPage(pravilion_name);
					} else if(type == 1){
						step = getIntent().getStringExtra("step");
						result = AppClient.getBreakfastPage(step);
					}
					// This local hides the field of the same name; the field is set only when the
					// handler receives the message.
					BreakfastPrefectureBuilder builder = JsonParser.getBreakfastPage(result);
					msg.what = 1;
					msg.obj = builder;
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				PageHandler.sendMessage(msg);
			}
		}.start();
    }
    
    private Handler PageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// Only code 1 builds the page, unless a blank reply left it no builder. Code 1002
			// carries a MyException.
			case 1:
				builder = (BreakfastPrefectureBuilder) msg.obj;
				if (builder != null) {
					pageReady();
				}
				break;
			case AppConstants.FAILED:
				((MyException) msg.obj).makeToast(BreakfastPrefectureActivity.this);
				break;
			}
		}
    };
    
    private void pageReady(){
    	setHLV();
    }

	private void initView() {
		optimalRecommend = (HorizontalListView) findViewById(R.id.optimalRecommend);
		categoryListLayout = (LinearLayout) findViewById(R.id.breakfastLinear);
	}

	//加载数据
	private void setHLV() {
		optimalRecommendAdapter = new AdHorizontalListAdapter(this);
		// Recommended goods are cast raw to an ArrayList; the click listener below reads each item
		// back as AdvertisementGoodBest.
		optimalRecommendAdapter.setList((ArrayList)builder.getRecoment_goods_list());
		optimalRecommend.setAdapter(optimalRecommendAdapter);
		optimalRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object obj = parent.getItemAtPosition(position);
				Intent intent = new Intent(BreakfastPrefectureActivity.this, ProductDetailActivity.class);
				String value = ((AdvertisementGoodBest) obj).getGoods_id() ;
				intent.putExtra(AppConstants.PRODUCT_ID, value);
				startActivity(intent);
			}
		});
		// Category views are appended to categoryListLayout without clearing it first, so each
		// call to setHLV adds another set.
		ArrayList<AdvertisementCategory> categories = (ArrayList) builder.getCategory_list();
		for(AdvertisementCategory advertisementCategory : categories){
			AdvertisementFixedView adView = null;
			// Type 1 passes step as the key; any other type passes pravilion_name.
			if (type == 1) {
				adView = new AdvertisementFixedView(this, advertisementCategory,type,step);
			} else {
				adView = new AdvertisementFixedView(this, advertisementCategory,type,pravilion_name);
			}
			categoryListLayout.addView(adView.getView());
		}
	}
	
	public void pageFinish(View v){
		finish();
	}
}
