/*
 * Keeps a static reference to the running application and a device description string, and
 * installs CrashHandler at startup.
 */
package com.ixmerex.witting;

import android.app.Application;
import android.os.Build;

import com.ixmerex.util.CrashHandler;

public class MyApplication extends Application {
	private static MyApplication myself;
	private String phone_model = "";

	@Override
	public void onCreate() {
		super.onCreate();
		myself = this;
		// Joins model, SDK level and release with commas, in the form MODEL,SDK,RELEASE.
		phone_model = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
		/* 注册package内未捕获异常的处理 */
		CrashHandler.getInstance().init(getApplicationContext());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getMyself() {
		return myself;
	}

	public String getModel() {
		return phone_model;
	}

}
