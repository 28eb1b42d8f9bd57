/*
 * Static UI helpers: short toasts, dp-to-pixel conversion, a UTF-8 string helper and finishing
 * every activity in the ActivityTaskManager pool.
 */
package com.priroren.utils.ui;

import java.io.UnsupportedEncodingException;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 界面帮助类
 */
public class AppUIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void ToastMessageMiddle(Context cont, String msg) {
		Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 13 dp at
		// density 1.5 is 19.5, plus 0.5 gives 20.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String TransStrToUTF8(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("UTF-8"), "UTF-8");
	}

	/**
	 * 退出程序
	 */
	public static void Exit(Activity cont) {
		// Only activities registered with ActivityTaskManager.putActivity are finished.
		ActivityTaskManager.getInstance().closeAllActivity();
	}
}
