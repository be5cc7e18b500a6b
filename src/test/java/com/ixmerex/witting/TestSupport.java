/*
 * Helpers for the Robolectric tests. They find the page's WebView, start UserInfoServer, route the
 * app's plain HTTP through it using the JVM proxy properties, and poll a condition until it holds
 * or ten seconds pass.
 */
package com.ixmerex.witting;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixmerex.server.UserInfoServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests. */
class TestSupport {
	/** The page's WebView, which DroidGap shows as the activity's content. */
	static WebView appView(Activity activity) {
		// DroidGap sets appView as the content view, so it is the first child of
		// android.R.id.content.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts the server stand-in and points Android's proxy setting, and so MyService, at it. */
	static UserInfoServer startServer() throws IOException {
		UserInfoServer server = new UserInfoServer();
		useProxy(server.getPort());
		return server;
	}

	static void useProxy(int port) {
		// HttpURLConnection reads these properties for http URLs, so every such request goes to
		// this loopback port, whatever host it names.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Checks every 50 ms, which is about 200 checks in ten seconds. fail throws an
		// AssertionError, and that ends the loop.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
		}
	}
}
