/*
 * Acts as the single process-wide handler for uncaught exceptions. getAppError lazily makes one
 * shared instance under a lock, initUncaught installs it, and each crash is logged through
 * saveErrorLog before the earlier handler runs.
 */
package com.priroren.exception;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 未捕获异常处理：记录错误日志后交给系统默认处理
 */
public class AppError extends AppException implements UncaughtExceptionHandler {
	private static final long serialVersionUID = 1L;

	private static AppError appError;

	private UncaughtExceptionHandler mDefaultHandler;

	public static synchronized AppError getAppError() {
		if (appError == null) {
			appError = new AppError();
		}
		return appError;
	}

	public void initUncaught() {
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this object is already installed keeps mDefaultHandler from pointing back
		// at it, which would make crashes loop forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Throwables that are not Exceptions, such as OutOfMemoryError, are passed on without
		// logging.
		if (ex instanceof Exception) {
			saveErrorLog((Exception) ex);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
