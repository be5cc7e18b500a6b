/*
 * Stand-in for PhoneGap's com.phonegap.api.PluginResult: a plugin's answer, sent to the page as
 * {"status": ordinal, "message": text, "keepCallback": flag}.
 */
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult {
	public enum Status {
		NO_RESULT, OK, ERROR, INVALID_ACTION, JSON_EXCEPTION
	}

	private final Status status;
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		// The message defaults to the enum name (INVALID_ACTION), whereas PhoneGap uses readable
		// status texts instead.
		this(status, status.name());
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public String getJSONString() {
		return "{\"status\":" + status.ordinal() + ",\"message\":" + JSONObject.quote(message) + ",\"keepCallback\":"
				+ keepCallback + "}";
	}
}
