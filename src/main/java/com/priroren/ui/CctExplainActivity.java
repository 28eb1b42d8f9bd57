/*
 * Shows a static explanation layout; cctExplainBack, which takes a View as click handlers do,
 * closes the screen.
 */
package com.priroren.ui;

import android.os.Bundle;
import android.view.View;

import com.priroren.R;

public class CctExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cct_explain);
	}
	
	public void cctExplainBack(View v) {
		finish();
	}
}
