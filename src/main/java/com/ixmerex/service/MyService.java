/*
 * Runs one background loop per service instance that asks the server for user info every three
 * seconds, sending the stored guid and the device identifier, and saves the guid from the JSON
 * reply back to shared preferences so the next request carries it. onCreate must open the
 * preferences before onStartCommand starts the thread, because the thread reads them. onDestroy
 * interrupts the thread, which then stops at its next loop check or during its sleep.
 */
package com.ixmerex.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.IBinder;
import android.util.Log;

import com.ixmerex.util.Contant;
import com.ixmerex.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时更新信息服务
 */
public class MyService extends Service {
	public static boolean isAvailable = true;
	/**
	 * Static and opened in onCreate; the polling thread reads it and parseInfo writes to it.
	 */
	private static SharedPreferences share;
	private UpdateInfoThread updateThread;// 唯一的轮询线程

	@Override
	public void onCreate() {
		super.onCreate();
		share = getSharedPreferences("sharePath", MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated startService calls reach here too; the null check keeps one polling thread per
		// service instance.
		if (updateThread == null) {
			updateThread = new UpdateInfoThread();
			updateThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateThread != null) {
			updateThread.interrupt();
		}
	}

	class UpdateInfoThread extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				// On the first run nothing is stored, so the guid parameter is sent empty until a
				// reply supplies one.
				final String guid = share.getString("guid", "");// 获取用户ID
				// For guid abc this gives a=get_userinfo&guid=abc&mobile_sn=<Util.getIMEI
				// value>&source=3000, which is appended to the base address ending in '?'.
				String url = "a=get_userinfo" + "&guid=" + guid + "&mobile_sn=" + Util.getIMEI(MyService.this) + "&source="
						+ "3000";
				String info = getInfoFromServer(url);
				System.out.println("info----------------->" + info);
				// 解析info并存储GUID
				parseInfo(info);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// Catching the interrupt clears the thread's interrupted flag, so the while
					// check would not see it; returning here is what ends the loop.
					return;// 服务已销毁
				}
			}
		}
	}

	private void parseInfo(String info) {
		// getInfoFromServer returns an empty string rather than null on failure, so a failed
		// request skips parsing and keeps the stored guid.
		if (info == null || "".equals(info)) {
			return;
		}
		try {
			// A reply that is not JSON or has no guid key throws here; it is only logged and the
			// stored guid stays as it was.
			JSONObject obj = new JSONObject(info);
			String guid = obj.getString("guid");
			share.edit().putString("guid", guid).commit();// 存储GUID信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 该方法通过url参数请求相应的服务器，返回服务器应答的文本
	 * 
	 * @param url
	 * @return
	 */
	private String getInfoFromServer(String url) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		// Keeps whatever lines were read before an error, so a failed request returns an empty or
		// partial text instead of throwing.
		StringBuffer sBuffer = new StringBuffer();
		HttpURLConnection conn = null;
		try {
			URL mURL = new URL(Contant.INDEX_URL_TEST + url);
			// When the system reports a default proxy host, the request goes through it as an HTTP
			// proxy; otherwise it connects directly.
			String proHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if (proHost != null) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proHost, port));
				conn = (HttpURLConnection) mURL.openConnection(proxy);
				Log.i("###################", "接入点为CMWAP");
			} else {
				conn = (HttpURLConnection) mURL.openConnection();
				Log.i("-------------------", "接入点为CMNET");
			}
			// Timeouts are in milliseconds: five seconds to connect and three seconds for each
			// read.
			conn.setReadTimeout(3000);
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			is = conn.getInputStream();
			isr = new InputStreamReader(is, "utf-8");
			br = new BufferedReader(isr);
			String temp = null;
			while ((temp = br.readLine()) != null) {
				sBuffer.append(temp);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					// br is created after isr and is, so a non-null br means both of those exist
					// and can be closed.
					if (br != null) {
						br.close();
						isr.close();
						is.close();
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Lines are joined without separators and trimmed, so a reply of {"guid":"x"} split over
		// two lines comes back as one line.
		return sBuffer.toString().trim();
	}

}
