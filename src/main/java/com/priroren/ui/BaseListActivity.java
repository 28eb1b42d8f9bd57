/*
 * Base for list screens: it registers each instance with ActivityTaskManager under its simple
 * class name on creation, removes it on destruction, and fixes a title-less portrait window.
 */
package com.priroren.ui;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.priroren.AppContext;
import com.priroren.utils.ui.ActivityTaskManager;

public abstract class BaseListActivity extends ListActivity {

	/**
	 * Serves as both the log tag and the task manager key, so instances of the same class share
	 * one key.
	 */
	protected final String LOG_TAG = getClass().getSimpleName();
	protected AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 向Activity任务池添加任务
		ActivityTaskManager.getInstance().putActivity(LOG_TAG, this);

		// requestWindowFeature only takes effect before content is added, so subclasses call
		// setContentView after super.onCreate.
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
