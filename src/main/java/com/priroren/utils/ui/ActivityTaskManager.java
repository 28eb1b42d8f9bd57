/*
 * Keeps one process-wide map of open activities by key so they can all be finished at once;
 * putting a second activity under an existing key replaces the first.
 */
package com.priroren.utils.ui;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

/**
 * Activity任务池
 */
public class ActivityTaskManager {

	private static ActivityTaskManager activityTaskManager;

	private final Map<String, Activity> activityMap = new HashMap<String, Activity>();

	public static synchronized ActivityTaskManager getInstance() {
		if (activityTaskManager == null) {
			activityTaskManager = new ActivityTaskManager();
		}
		return activityTaskManager;
	}

	public void putActivity(String key, Activity activity) {
		activityMap.put(key, activity);
	}

	public void removeActivity(String key) {
		activityMap.remove(key);
	}

	/**
	 * 关闭所有Activity
	 */
	public void closeAllActivity() {
		// Finishes a snapshot of the values so the map is not iterated while it may change, then
		// empties it so later putActivity calls start from an empty pool.
		for (Activity activity : activityMap.values().toArray(new Activity[0])) {
			activity.finish();
		}
		activityMap.clear();
	}
}
