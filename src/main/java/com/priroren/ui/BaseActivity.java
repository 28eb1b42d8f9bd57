/*
 * Base for the app's activities. On create it registers each activity in ActivityTaskManager under
 * its simple class name and sets a portrait window with no title. On destroy it removes that
 * entry.
 */
package com.priroren.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.priroren.utils.ui.ActivityTaskManager;

public abstract class BaseActivity extends Activity {

	/**
	 * Two live instances of one class share this key.
	 */
	protected final String LOG_TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 向Activity任务池添加任务
		ActivityTaskManager.getInstance().putActivity(LOG_TAG, this);

		// This must run before any content view is set, so subclasses call super.onCreate before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从Activity任务池移除任务
		ActivityTaskManager.getInstance().removeActivity(LOG_TAG);
	}
}
