/*
 * Records uncaught exceptions. init installs the single instance as the default handler and
 * remembers the handler that was there before it. uncaughtException logs the error, appends the
 * phone model and stack trace to crash.log in the app's private files, and then passes the
 * exception on. init must run before any crash, since the handler writes through the context that
 * init stores.
 */
package com.ixmerex.util;

import android.content.Context;
import android.util.Log;

import com.ixmerex.witting.MyApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把手机型号和异常堆栈写入文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	public static final String CRASH_FILE = "crash.log";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {// 再次init时不把自己当作原来的处理器
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		try {
			// MODE_APPEND keeps earlier crashes in the file. Each record is the model line, then
			// the trace, then a blank line.
			FileOutputStream out = mContext.openFileOutput(CRASH_FILE, Context.MODE_APPEND);
			out.write((MyApplication.getMyself().getModel() + "\n" + trace + "\n").getBytes("utf-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Passing the exception on lets the earlier handler still see it. When there was no
		// earlier handler, handling ends here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
