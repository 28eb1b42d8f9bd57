/*
 * Shows one of three detail screens for a single trace record handed over in the launching Intent.
 * initView reads a TracingSafe from the "data" extra and an int from the "type" extra. Type 1
 * shows product fields, 2 the source farm, and 3 the processing factory, each with its own layout
 * and title text. Each case fills its TextViews straight from the record's getters, and the back
 * title finishes the activity.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.TracingSafe;

/**
 * 产品追溯安全溯源产品，源头，加工信息
 */
public class SafeDetailOthersActivity extends BaseActivity{
	
	/**
	 * Read from the "type" extra with default 0; only 1, 2 and 3 match a case, so any other value
	 * leaves the activity with no content view and every view field null.
	 */
	private int type;
	//通用
	private TextView title;
	private TextView titleLeft;
	//产品
	private TextView productName;
	private TextView productBrand;
	private TextView productPlace;
	private TextView productShelf;
	private TextView productStandard;
	private TextView productStorage;
	//源头
	private TextView sourceName;
	private TextView sourceAddress;
	private TextView sourceBase;
	//加工
	private TextView machiningAddress;
	private TextView machiningName;
	private TextView machiningPack;
	//entity
	private TracingSafe tracingSafes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Cases 1 to 3 call getters on tracingSafes without a null check, so the sender must put a
		// TracingSafe under "data" whenever type is 1, 2 or 3.
		tracingSafes = (TracingSafe) intent.getSerializableExtra("data");
		type = intent.getIntExtra("type", 0);
		// Every case calls setContentView before its findViewById calls, because the ids only
		// exist once that case's layout is inflated.
		switch(type){
		case 1:
			//产品
			setContentView(R.layout.activity_safe_detail_product);
			title = (TextView)findViewById(R.id.title_title);
			titleLeft = (TextView)findViewById(R.id.title_back);
			// All three layouts carry title_title and title_back, so the same listener class
			// serves each case.
			titleLeft.setOnClickListener(new onTitleCilckListener());
			title.setText("产品信息");
			productName = (TextView)findViewById(R.id.safe_product_name);
			productBrand = (TextView)findViewById(R.id.safe_product_brand);
			productPlace = (TextView)findViewById(R.id.safe_product_place);
			productShelf = (TextView)findViewById(R.id.safe_product_shelf);
			productStandard = (TextView)findViewById(R.id.safe_product_standard);
			productStorage = (TextView)findViewById(R.id.safe_product_storage);
			//赋值
			productName.setText(tracingSafes.getProduct_Name());
			productBrand.setText(tracingSafes.getProductBrand());
			productPlace.setText(tracingSafes.getProduct_area());
			productShelf.setText(tracingSafes.getShelfLife());
			// The "standard" field displays the record's unit name.
			productStandard.setText(tracingSafes.getUnit_Name());
			productStorage.setText(tracingSafes.getStorageConditions());
			break;
		case 2:
			//源头
			setContentView(R.layout.activity_safe_detail_source);
			title = (TextView)findViewById(R.id.title_title);
			titleLeft = (TextView)findViewById(R.id.title_back);
			titleLeft.setOnClickListener(new onTitleCilckListener());
			title.setText("源头信息");
			sourceName = (TextView)findViewById(R.id.safe_source_name);
			sourceAddress = (TextView)findViewById(R.id.safe_source_address);
			sourceBase = (TextView)findViewById(R.id.safe_source_base);
			//赋值
			sourceName.setText(tracingSafes.getFarmsName());
			sourceAddress.setText(tracingSafes.getFarmsAddress());
			// The "base" field displays the farmer's name, not a second farm field.
			sourceBase.setText(tracingSafes.getFarmersName());
			break;
		case 3:
			//加工
			setContentView(R.layout.activity_safe_detail_machining);
			title = (TextView)findViewById(R.id.title_title);
			titleLeft = (TextView)findViewById(R.id.title_back);
			titleLeft.setOnClickListener(new onTitleCilckListener());
			title.setText("加工信息");
			machiningAddress = (TextView)findViewById(R.id.safe_machining_address);
			machiningName = (TextView)findViewById(R.id.safe_machining_name);
			machiningPack = (TextView)findViewById(R.id.safe_machining_pack);
			//赋值
			machiningAddress.setText(tracingSafes.getFactoryAddress());
			machiningName.setText(tracingSafes.getFactoryName());
			// The "pack" field displays the processing date.
			machiningPack.setText(tracingSafes.getProcessingDate());
			break;
		}
	}
	
	/**
	 * 监听
	 */
	private class onTitleCilckListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the title_back id is handled, so the activity finishes only on that view;
			// clicks from any other id do nothing.
			switch(v.getId()){
			case R.id.title_back:
				finish();
				break;
			}
		}
	}
}
