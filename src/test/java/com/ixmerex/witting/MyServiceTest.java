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

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	@Test
	public void keepsGuidWhileNoServerAnswersThenStoresTheServersAndSendsItBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		SharedPreferences share = app.getSharedPreferences("sharePath", Context.MODE_PRIVATE);
		share.edit().putString("guid", "old-guid").commit();
		try (ServerSocket closed = new ServerSocket(0)) {
			TestSupport.useProxy(closed.getLocalPort());
		}
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		Thread.sleep(1000);
		assertEquals("old-guid", share.getString("guid", ""));

		UserInfoServer server = TestSupport.startServer();
		try {
			TestSupport.await("a new guid", () -> !share.getString("guid", "").equals("old-guid"));
			String guid = share.getString("guid", "");
			TestSupport.await("the new guid sent back", () -> server.sentGuids.contains(guid));
			assertEquals("old-guid", server.sentGuids.get(0));
		} finally {
			server.stop();
		}
	}
}
