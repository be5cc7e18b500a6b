/*
 * Tests WebViewActivity and the QRCodeScanner plugin through DroidGap. Each test opens the home
 * page and then drives it by one of: back keys, connectivity broadcasts, com.ixmerex.QRURL
 * broadcasts, a WebViewClient error, or JavaScript calls into PhoneGapBridge. It then reads the
 * URL the WebView loaded last. The scan tests also run CaptureActivity on a generated QR frame and
 * hand its result back by hand, because Robolectric records activity starts and results without
 * delivering them.
 */
package com.ixmerex.witting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixmerex.util.Contant;
import com.ixmerex.util.QRCodeScanner;
import com.phonegap.DroidGap;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The page screen and the QR plugin with its scanner. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Used only as history entries in the back-key test.
	 */
	private static final String HOME = "http://wap.service.example/wap.php";
	private WebViewActivity activity;
	private WebView appView;
	private ShadowWebView page;

	@Before
	public void openHomePage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		// game_adurl carries the URL that the activity shows.
		activity = Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("game_adurl", Contant.INDEX_URL_MAIN))
				.setup().get();
		appView = TestSupport.appView(activity);
		page = shadowOf(appView);
	}

	@Test
	public void showsGameUrlWithJavaScript() {
		assertEquals(Contant.INDEX_URL_MAIN, page.getLastLoadedUrl());
		assertTrue(appView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void backKeyGoesBackOnInnerPageAndEndsOnHomePage() {
		// Two history entries make canGoBack true exactly once: the first back key moves to HOME,
		// and the second finds no history and must finish the activity.
		page.pushEntryToHistory(HOME);
		page.pushEntryToHistory(HOME + "?a=news");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HOME, appView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toastsOnlyWhenNeitherMobileNorWifiIsConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile absent but wifi connected, the broadcast must not raise a toast. A null
		// latest toast text means no toast was shown.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Once wifi is also disconnected, neither network is up and the interruption toast must
		// appear.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("您的网络连接已中断", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedWebLinkOpensAndOtherTextIsIgnored() throws Exception {
		// An https link is loaded as is.
		sendBroadcast(new Intent("com.ixmerex.QRURL").putExtra("qr_url", "https://shop.example/item?id=7"));
		assertEquals("https://shop.example/item?id=7", page.getLastLoadedUrl());
		// A javascript: URL and plain text must both be ignored, so the last loaded URL stays the
		// shop link.
		sendBroadcast(new Intent("com.ixmerex.QRURL").putExtra("qr_url", "javascript:alert(1)"));
		sendBroadcast(new Intent("com.ixmerex.QRURL").putExtra("qr_url", "just some text"));
		assertEquals("https://shop.example/item?id=7", page.getLastLoadedUrl());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(activity.getPackageManager()).installPackage(other);
		// The same action sent from another installed package's context must also leave the page
		// unchanged.
		activity.createPackageContext(other.packageName, 0)
				.sendBroadcast(new Intent("com.ixmerex.QRURL").putExtra("qr_url", "https://other.example/"));
		// Running the looper ensures that any receiver would already have acted before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://shop.example/item?id=7", page.getLastLoadedUrl());
	}

	@Test
	public void pageLoadErrorToastsAndCloses() throws Exception {
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The activity must finish and show the timeout
		// toast, which is polled for up to ten seconds.
		page.getWebViewClient().onReceivedError(appView, -2, "host lookup", Contant.INDEX_URL_MAIN);
		assertTrue(activity.isFinishing());
		TestSupport.await("the timeout toast", () -> "抱歉,请求超时,请稍后访问！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pageScansQrCodeAndGetsItsText() throws Exception {
		// startActivity makes the plugin launch CaptureActivity for a result. It answers
		// NO_RESULT, so DroidGap loads nothing yet.
		exec("startActivity", "scan1");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(QRCodeScanner.REQUEST_CODE, started.requestCode);
		assertEquals(Contant.INDEX_URL_MAIN, page.getLastLoadedUrl());// NO_RESULT: nothing sent yet

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// invokePreviewCallback hands the generated frame to onPreviewFrame, which decodes it,
		// broadcasts the text and finishes.
		shadowOf(capture.camera).invokePreviewCallback(frame("https://shop.example/qr"));
		assertTrue(capture.isFinishing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("https://shop.example/qr", broadcasts.get(broadcasts.size() - 1).getStringExtra("qr_url"));

		// receiveResult delivers CaptureActivity's result code and intent to onActivityResult.
		// DroidGap passes them to the plugin that started the scan.
		shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		assertEquals("javascript:PhoneGap.callbackSuccess(\"scan1\",{\"status\":1,\"message\":\"https:\\/\\/shop.example\\/qr\","
				+ "\"keepCallback\":false});", page.getLastLoadedUrl());
	}

	@Test
	public void cancelledScanReachesErrorCallback() {
		exec("startActivity", "scan2");
		// A cancelled scan with no intent must reach callbackError with the same callback ID.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackError(\"scan2\""));
	}

	@Test
	public void otherActionAnswersInvalidAction() {
		// An unknown action must answer INVALID_ACTION and start no activity.
		exec("stop", "scan3");
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("\"message\":\"INVALID_ACTION\""));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void frameWithoutCodeKeepsScanningAndCameraIsLetGo() {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		android.hardware.Camera camera = controller.get().camera;
		// This blank frame is sized for a 640x480 preview: 640*480*3/2 = 460800 bytes. It holds no
		// code, so decoding fails and the activity keeps scanning.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(controller.get().isFinishing());
		// Pausing runs onPause, which must release the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/**
	 * Calls the bridge as the page's JavaScript would, with an empty argument array.
	 */
	private void exec(String action, String callbackId) {
		((DroidGap.PhoneGapBridge) page.getJavascriptInterface("PhoneGapBridge")).exec("QRCodeScanner", action, callbackId,
				"[]");
	}

	/**
	 * Runs the main looper so registered receivers handle the broadcast before the test asserts.
	 */
	private void sendBroadcast(Intent intent) {
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 640x480 preview frame (NV21) showing text as a QR code. */
	private static byte[] frame(String text) throws Exception {
		// Encodes the text into a 640x480 module grid, one matrix cell per pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Fills the luminance plane only: dark modules become 0 and light ones 255. For
				// example, pixel (x, y) = (10, 2) goes to byte 2*640+10 = 1290. The trailing
				// 153600 chroma bytes stay 0, and the luminance source never reads them.
				frame[y * 640 + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}
}
