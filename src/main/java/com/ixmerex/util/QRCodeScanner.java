/*
 * Exposes a PhoneGap plugin action that opens CaptureActivity and hands the scanned text back to
 * JavaScript. execute stores the callback id and returns NO_RESULT with the callback kept open.
 * The framework later calls onActivityResult, which answers that stored id with success or error.
 */
package com.ixmerex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.ixmerex.witting.CaptureActivity;

import org.json.JSONArray;

public class QRCodeScanner extends Plugin {
	/**
	 * Matched in onActivityResult to pick out the result of this plugin's scan.
	 */
	public static final int REQUEST_CODE = 195543262;
	/**
	 * Only the latest id is kept, so a second scan started before the first returns takes over the
	 * callback.
	 */
	public String callback;

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		this.callback = callbackId;
		PluginResult pr = null;
		if (action.equals("startActivity")) {
			try {
				if (action.equals("startActivity")) {
					this.scan();
				} else {
					return new PluginResult(PluginResult.Status.INVALID_ACTION);
				}
			} catch (Exception e) {
				// Any exception while starting the scan is reported as JSON_EXCEPTION.
				return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
			pr = new PluginResult(PluginResult.Status.NO_RESULT);
			// Keeping the callback lets onActivityResult send the real answer later to the same
			// id.
			pr.setKeepCallback(true);
		} else {
			pr = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}
		return pr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanned text arrives in the scanner_url extra of the returned intent.
				String result = intent.getExtras().getString("scanner_url");
				this.success(result, this.callback);
			} else {
				this.error(new PluginResult(PluginResult.Status.ERROR), this.callback);
			}
		}
	}

	public void scan() {
		Intent intentScan = new Intent(this.ctx.getBaseContext(), CaptureActivity.class);
		try {
			this.ctx.startActivityForResult(this, intentScan, REQUEST_CODE);
		} catch (ActivityNotFoundException activityException) {
			activityException.printStackTrace();
		}
	}
}
