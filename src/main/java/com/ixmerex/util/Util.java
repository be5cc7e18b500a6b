/*
 * Returns the device ID (IMEI) that the system TelephonyManager reports.
 */
package com.ixmerex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Util {
	/**
	 * 获取手机IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
