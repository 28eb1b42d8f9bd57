/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush push-service SDK, which can't be
 * had here: the two calls the app makes (AppContext), doing nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Does nothing here, unlike JPush's own init, which starts its push service.
	 */
	public static void init(Context context) {
	}
}
