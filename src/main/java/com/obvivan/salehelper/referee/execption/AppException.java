/*
 * Uncaught-exception handler that logs the throwable and appends a timestamped stack trace to
 * crash.log in the app's files directory. It then passes the crash on to whichever default handler
 * existed when it was created.
 */
package com.obvivan.salehelper.referee.execption;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局未捕获异常处理：把异常堆栈写入 files/crash.log，再交给系统默认处理
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppException";

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppException(Context context) {
		this.context = context;
		// Captured at construction, so this object must be built before it is installed as the
		// default handler; otherwise it would forward crashes to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static AppException getAppExceptionHandler(Context context) {
		return new AppException(context.getApplicationContext());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "未捕获异常", ex);
		try {
			// The true flag appends to the file, so each crash adds a line with the time in
			// milliseconds and the thread name, followed by the trace.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			pw.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
