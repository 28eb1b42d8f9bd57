/*
 * Displays the traceability details of the first record in a TracingSafeBuilder passed in the
 * "builder" extra. onCreate reads the extra, takes element 0 of its tracing list and binds the
 * text views in initView, then copies each field of that record into its view. initView must run
 * before those setText calls, because the view fields are null until then. PhotoBtn and safeBack
 * take a View in the form Android uses for layout onClick handlers, and nothing in this class
 * calls them.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.TracingSafe;
import com.priroren.bean.TracingSafeBuilder;

public class SafeDetailActivity extends BaseActivity {

	private TracingSafeBuilder builder;
	private TracingSafe tracingSafes;

	private TextView safeFactoryNameTv;
	private TextView safeSaveConditionTv;
	private TextView safeProductNameTv;
	private TextView safeBrandTv;
	private TextView safeSpecTv;
	private TextView safeSaveTimeTv;
	private TextView safeProductAreaTv;
	private TextView safeFarmsNameTv;
	private TextView safeFarmsAddressTv;
	private TextView safeFarmersNameTv;
	private TextView safeProcessingDateTv;
	private TextView safeFactoryAddressTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_safe_detail);

		// Expects a serialized TracingSafeBuilder under "builder". get(0) requires the tracing
		// list to hold at least one record.
		builder = (TracingSafeBuilder) getIntent().getSerializableExtra("builder");
		tracingSafes = builder.getTracing_list().get(0);

		initView();

		safeProductNameTv.setText(tracingSafes.getProduct_Name());
		safeBrandTv.setText(tracingSafes.getProductBrand());
		// The spec view shows the record's unit name.
		safeSpecTv.setText(tracingSafes.getUnit_Name());
		safeSaveConditionTv.setText(tracingSafes.getStorageConditions());
		// The save-time view shows the shelf life, and the line above shows the storage
		// conditions.
		safeSaveTimeTv.setText(tracingSafes.getShelfLife());
		safeProductAreaTv.setText(tracingSafes.getProduct_area());
		safeFarmsNameTv.setText(tracingSafes.getFarmsName());
		safeFactoryAddressTv.setText(tracingSafes.getFactoryAddress());
		safeFarmsAddressTv.setText(tracingSafes.getFarmsAddress());
		safeFarmersNameTv.setText(tracingSafes.getFarmersName());
		safeProcessingDateTv.setText(tracingSafes.getProcessingDate());
		safeFactoryNameTv.setText(tracingSafes.getFactoryName());

	}

	private void initView() {
		safeFactoryNameTv = (TextView) findViewById(R.id.safeFactoryNameTv);
		safeSaveConditionTv = (TextView) findViewById(R.id.safeSaveConditionTv);
		safeProductNameTv = (TextView) findViewById(R.id.safeProductNameTv);
		safeBrandTv = (TextView) findViewById(R.id.safeBrandTv);
		safeSpecTv = (TextView) findViewById(R.id.safeSpecTv);
		safeSaveTimeTv = (TextView) findViewById(R.id.safeSaveTimeTv);
		safeProductAreaTv = (TextView) findViewById(R.id.safeProductAreaTv);
		safeFarmsNameTv = (TextView) findViewById(R.id.safeFarmsNameTv);
		safeFarmsAddressTv = (TextView) findViewById(R.id.safeFarmsAddressTv);
		safeFarmersNameTv = (TextView) findViewById(R.id.safeFarmersNameTv);
		safeFactoryNameTv = (TextView) findViewById(R.id.safeFactoryNameTv);
		safeProcessingDateTv = (TextView) findViewById(R.id.safeProcessingDateTv);
		safeFactoryAddressTv = (TextView) findViewById(R.id.safeFactoryAddressTv);

	}

	public void PhotoBtn(View v) {
		Intent intent = new Intent(SafeDetailActivity.this, PhotoActivity.class);
		// Sends the first record's photo list as an array under "photo", the same key the menu
		// screen uses when it opens PhotoActivity.
		intent.putExtra("photo", builder.getTracing_list().get(0).getPhoto_list().toArray());
		startActivity(intent);

	}

	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void safeBack(View v) {
		finish();
	}

}
