/*
 * Stand-in for PhoneGap's com.phonegap.api.Plugin: a native service that the page's JavaScript
 * calls through DroidGap's bridge.
 */
package com.phonegap.api;

import android.content.Intent;

import com.phonegap.DroidGap;

import org.json.JSONArray;

public abstract class Plugin {
	public DroidGap ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void success(String message, String callbackId) {
		ctx.sendResult(new PluginResult(PluginResult.Status.OK, message), callbackId);
	}

	public void error(PluginResult pluginResult, String callbackId) {
		ctx.sendResult(pluginResult, callbackId);
	}
}
