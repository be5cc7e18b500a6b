/*
 * Runs the app's start the way a launch would. It builds the launcher and checks that it started
 * MyService, started WebViewActivity and finished. Robolectric only records those starts, so the
 * test then runs both intents itself. The page must show Contant.INDEX_URL_MAIN. MyService, which
 * reaches UserInfoServer through the HTTP proxy settings, must store a non-empty guid in the
 * sharePath preferences.
 */
package com.ixmerex.witting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixmerex.server.UserInfoServer;
import com.ixmerex.service.MyService;
import com.ixmerex.util.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher starts MyService and opens the home page; both are run. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensHomePageAndServiceStoresGuid() throws Exception {
		// The server starts first so that the proxy settings point at it before the service makes
		// its request.
		UserInfoServer server = TestSupport.startServer();
		try {
			MastoneActivity launcher = Robolectric.buildActivity(MastoneActivity.class).setup().get();
			ShadowActivity shadow = shadowOf(launcher);
			Intent service = shadow.getNextStartedService();
			Intent page = shadow.getNextStartedActivity();
			assertEquals(MyService.class.getName(), service.getComponent().getClassName());
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertTrue(launcher.isFinishing());

			// startCommand(0, 1) delivers the recorded service intent with no flags and start ID
			// 1.
			Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
			String shown = shadowOf(TestSupport.appView(web)).getLastLoadedUrl();
			assertEquals(Contant.INDEX_URL_MAIN, shown);

			SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("sharePath",
					Context.MODE_PRIVATE);
			// The guid comes from a background request, so the test polls for up to ten seconds
			// instead of checking once.
			TestSupport.await("a stored guid", () -> !share.getString("guid", "").isEmpty());
			System.out.println("WebViewActivity shows " + shown + "; MyService stored guid " + share.getString("guid", ""));
		} finally {
			// The server stops even when an assertion fails, which frees its port.
			server.stop();
		}
	}
}
