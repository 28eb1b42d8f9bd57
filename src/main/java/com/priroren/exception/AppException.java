/*
 * Base exception type that can also append stack traces to a log file on external storage.
 */
package com.priroren.exception;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import android.os.Environment;

import com.priroren.AppConstants;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so only subclasses such as AppError create instances.
	 */
	protected AppException() {
	}

	/**
	 * 保存异常日志到SD卡
	 */
	public void saveErrorLog(Exception excp) {
		PrintWriter pw = null;
		try {
			// Without mounted external storage, nothing is written and the method returns quietly.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return;
			}
			File dir = new File(Environment.getExternalStorageDirectory() + AppConstants.WY_LOG_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The true flag makes the writer append, so each crash adds a dated block after the
			// earlier ones instead of replacing the file.
			pw = new PrintWriter(new FileWriter(new File(dir, "errorlog.txt"), true));
			pw.println("--------------------" + new Date() + "---------------------");
			excp.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
