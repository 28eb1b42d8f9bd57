/*
 * Shows a list of SafePhoto items passed in through the "photo" intent extra, under the title
 * "实拍图像". onCreate copies the extra's elements into a list, hands the list to a
 * PhotoGridViewAdapter and sets that adapter on a ListView. The title's back view closes the
 * screen.
 */
package com.priroren.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.adapter.PhotoGridViewAdapter;
import com.priroren.bean.SafePhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	private ListView listView;
	private TextView title;
	private TextView titleLeft;
	private List<SafePhoto> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		title = (TextView) findViewById(R.id.title_title);
		titleLeft = (TextView) findViewById(R.id.title_back);
		titleLeft.setOnClickListener(new onTitleCilckListener());
		title.setText("实拍图像");

		// The extra must be a serialized array whose elements are all SafePhoto, because each
		// element is cast when it is copied.
		Object[] objs = (Object[]) getIntent()
				.getSerializableExtra("photo");

		photos = new ArrayList<SafePhoto>();
		for (Object object : objs) {
			photos.add((SafePhoto) object);
		}

		PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(this);
		// photos is built as an ArrayList, so the raw cast always holds.
		adapter.setList((ArrayList) photos);

		listView = (ListView) findViewById(R.id.safe_pohto_list);
		listView.setAdapter(adapter);
		// Color 0 is fully transparent, so tapping a row shows no selection highlight.
		listView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Handles only the back view; clicks from any other id are ignored.
	 */
	private class onTitleCilckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:// 返回
				finish();
				break;

			default:
				break;
			}
		}
	}

}
