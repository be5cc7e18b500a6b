/*
 * Stand-in for PhoneGap's com.phonegap.DroidGap (no jar with it is served): an activity that shows
 * a WebView, lets the page's JavaScript call the plugins named in res/xml/plugins.xml through
 * PhoneGapBridge.exec(service, action, callbackId, args), and answers with
 * PhoneGap.callbackSuccess(callbackId, result) or PhoneGap.callbackError(callbackId, result).
 */
package com.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DroidGap extends Activity {
	public static final String TAG = "DroidGap";
	protected WebView appView;
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();
	private Plugin activityResultCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				DroidGap.this.onReceivedError(errorCode, description, failingUrl);
			}
		});
		appView.addJavascriptInterface(new PhoneGapBridge(), "PhoneGapBridge");
		setContentView(appView);
		loadPlugins();
	}

	private void loadPlugins() {
		XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("plugins", "xml", getPackageName()));
		try {
			for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlResourceParser.START_TAG && "plugin".equals(xml.getName())) {
					Plugin plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					plugin.ctx = this;
					plugins.put(xml.getAttributeValue(null, "name"), plugin);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "plugins.xml", e);
		}
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	public void backHistory() {
		if (appView.canGoBack()) {
			appView.goBack();
		}
	}

	public void endActivity() {
		finish();
	}

	/**
	 * In this stub a page load failure is only logged, whereas PhoneGap's DroidGap loads a
	 * configured errorUrl or hides the WebView and shows an error dialog.
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		Log.e(TAG, description + ": " + failingUrl);
	}

	public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/** Hands a plugin's answer to the page; NO_RESULT sends nothing. */
	public void sendResult(PluginResult result, String callbackId) {
		if (result.getStatus() == PluginResult.Status.NO_RESULT) {
			return;
		}
		String callback = result.getStatus() == PluginResult.Status.OK ? "callbackSuccess" : "callbackError";
		loadUrl("javascript:PhoneGap." + callback + "(" + JSONObject.quote(callbackId) + "," + result.getJSONString() + ");");
	}

	public class PhoneGapBridge {
		@JavascriptInterface
		public void exec(final String service, final String action, final String callbackId, final String args) {
			runOnUiThread(new Runnable() {
				public void run() {
					Plugin plugin = plugins.get(service);
					if (plugin == null) {
						sendResult(new PluginResult(PluginResult.Status.ERROR, "no plugin " + service), callbackId);
						return;
					}
					try {
						sendResult(plugin.execute(action, new JSONArray(args), callbackId), callbackId);
					} catch (JSONException e) {
						sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION), callbackId);
					}
				}
			});
		}
	}
}
