/*
 * A menu screen for one traceability record, the first in the "builder" extra. Three rows open
 * SafeDetailOthersActivity with that record and a type of 1, 2 or 3, and a fourth opens
 * PhotoActivity with the record's photos. initView reads the extra and wires the rows. onNextPage
 * picks the target class and extras from the clicked view's id and starts nothing when the id
 * matches none.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.TracingSafe;
import com.priroren.bean.TracingSafeBuilder;

public class SafeDetailMainActivity extends BaseActivity {

	private TextView title;
	private TextView titleLeft;

	private RelativeLayout safeProduct;
	private RelativeLayout safeSourse;
	private RelativeLayout safeMachining;
	private RelativeLayout safePhotos;

	private TracingSafeBuilder builder;
	private TracingSafe tracingSafes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_detail_main);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);

		title.setText("安全追溯");

		titleLeft.setOnClickListener(new onTitleCilckListener());

		// The extra is read inside initView, before the row listeners are set, so tracingSafes is
		// ready by the time any row can be clicked. get(0) needs a non-empty tracing list.
		builder = (TracingSafeBuilder) getIntent().getSerializableExtra("builder");
		tracingSafes = builder.getTracing_list().get(0);

		safeProduct = (RelativeLayout) findViewById(R.id.safe_detail_main_product);
		safeSourse = (RelativeLayout) findViewById(R.id.safe_detail_main_sourse);
		safeMachining = (RelativeLayout) findViewById(R.id.safe_detail_main_machining);
		safePhotos = (RelativeLayout) findViewById(R.id.safe_detail_main_photos);

		safeMachining.setOnClickListener(new onNextPage());
		safePhotos.setOnClickListener(new onNextPage());
		safeProduct.setOnClickListener(new onNextPage());
		safeSourse.setOnClickListener(new onNextPage());
	}

	private class onTitleCilckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			}
		}

	}

	private class onNextPage implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stays null for any id not listed below, which the check at the end uses to skip
			// starting an activity.
			Class<?> clazz = null;
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.safe_detail_main_product:
				intent.putExtra("data", tracingSafes);
				// The three detail rows send the same record; only this type number (1, 2 or 3)
				// tells SafeDetailOthersActivity which row was chosen.
				intent.putExtra("type", 1);
				clazz = SafeDetailOthersActivity.class;
				break;
			case R.id.safe_detail_main_sourse:
				intent.putExtra("data", tracingSafes);
				intent.putExtra("type", 2);
				clazz = SafeDetailOthersActivity.class;
				break;
			case R.id.safe_detail_main_machining:
				intent.putExtra("data", tracingSafes);
				intent.putExtra("type", 3);
				clazz = SafeDetailOthersActivity.class;
				break;
			case R.id.safe_detail_main_photos:
				// Photos go under "photo" as an array rather than as the list itself, matching
				// what SafeDetailActivity sends to the same screen.
				intent.putExtra("photo", builder.getTracing_list().get(0).getPhoto_list().toArray());
				clazz = PhotoActivity.class;
				break;
			}
			if (clazz != null) {
				// The target class is set only after the switch, so each case has to fill in just
				// its extras and the class.
				intent.setClass(SafeDetailMainActivity.this, clazz);
				startActivity(intent);
			}
		}
	}
}
