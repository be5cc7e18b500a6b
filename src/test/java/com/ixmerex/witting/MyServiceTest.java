/*
 * Drives MyService first with no server and then with one. With the proxy aimed at a port nothing
 * listens on, the stored guid must stay old-guid. Once UserInfoServer answers, the service must
 * replace the guid and send the new one on a later request, after its first request carried
 * old-guid. The test also checks that a second start keeps a single UpdateInfoThread and that
 * destroy ends it.
 */
package com.ixmerex.witting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.ixmerex.server.UserInfoServer;
import com.ixmerex.service.MyService;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	@Test
	public void keepsGuidWhileNoServerAnswersThenStoresTheServersAndSendsItBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the service a fixed device ID to send.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		SharedPreferences share = app.getSharedPreferences("sharePath", Context.MODE_PRIVATE);
		share.edit().putString("guid", "old-guid").commit();
		// Binding port 0 picks a free port, and closing the socket straight away leaves a port
		// nobody listens on, so requests through this proxy fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			TestSupport.useProxy(closed.getLocalPort());
		}
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// Gives the service about a second to try, and fail, while no server answers.
		Thread.sleep(1000);
		assertEquals("old-guid", share.getString("guid", ""));

		UserInfoServer server = TestSupport.startServer();
		try {
			TestSupport.await("a new guid", () -> !share.getString("guid", "").equals("old-guid"));
			String guid = share.getString("guid", "");
			TestSupport.await("the new guid sent back", () -> server.sentGuids.contains(guid));
			// The first request to reach the server still carried the old guid.
			assertEquals("old-guid", server.sentGuids.get(0));

			service.startCommand(0, 2);// 再次启动：仍只有一个轮询线程
			assertEquals(1, pollThreads());
			service.destroy();
			TestSupport.await("the poll to stop", () -> pollThreads() == 0);
		} finally {
			server.stop();
		}
	}

	/**
	 * Counts live threads whose class's simple name is UpdateInfoThread. getAllStackTraces lists
	 * only threads that have started and not yet ended.
	 */
	private static long pollThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("UpdateInfoThread")).count();
	}
}
