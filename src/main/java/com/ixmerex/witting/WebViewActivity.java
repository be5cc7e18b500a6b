/*
 * Hosts a PhoneGap page whose address comes from the launching intent, and listens for
 * connectivity changes and scan-result broadcasts while it is open. A scan broadcast loads the
 * scanned address if it is http or https, and a lost connection shows a toast. The back key walks
 * page history until the current page is the start page, then ends the activity. The WebView
 * clients post progress and error messages to myHandler, which updates the progress bar, overlay
 * and error panel on the main thread.
 */
package com.ixmerex.witting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.phonegap.DroidGap;

/**
 * WebViewActivity
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class WebViewActivity extends DroidGap implements View.OnClickListener {
	private Button back_btn, tryagain_btn;
	private LinearLayout loading_image, neterror_layout, no_net, probar;
	private ProgressBar loadProBar = null;
	private WebView my_webview = null;
	// Counts loads that reached 100 percent; myHandler uses it to decide when the progress bar and
	// overlay show.
	private int count = 0;
	private static Boolean isExit = false;
	private ImageView logo_view;
	// Kept so the back key can work out the start page address.
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("game_adurl");
		super.loadUrl(url);
		// 注册网络连接监听广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.ixmerex.QRURL");// 扫描界面 跳转html
		// Only senders holding this permission get through; the receiver is removed again in
		// onDestroy.
		registerReceiver(connectionReceiver, filter, "com.ixmerex.witting.permission.QRURL", null);// 只收本应用签名的广播
	}

	private void initView() {
		getIntent().getStringExtra("game_adurl");
		neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
		no_net = (LinearLayout) findViewById(R.id.no_net);
		tryagain_btn = (Button) findViewById(R.id.tryagain_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		logo_view = (ImageView) findViewById(R.id.logo_view);
		back_btn.setOnClickListener(this);
		tryagain_btn.setOnClickListener(this);
		logo_view.setOnClickListener(this);

		loading_image = (LinearLayout) findViewById(R.id.loading_image);
		probar = (LinearLayout) findViewById(R.id.probar);
		loadProBar = (ProgressBar) findViewById(R.id.loadProBar);
		loadProBar.setMax(100);
		my_webview = (WebView) findViewById(R.id.my_webview);
		WebSettings setting = my_webview.getSettings();
		// 启用Js
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 允许访问文件
		setting.setAllowFileAccess(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
		// 开启DomStorage缓存
		setting.setDomStorageEnabled(true);
		// 开启缓存机制
		final String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
		setting.setAppCachePath(cacheDirPath);
		setting.setAppCacheEnabled(true);
		// 隐藏缩放控制
		disableZoomController(setting);

		// 设置支持缩放
		setting.setSupportZoom(true);
		setting.setUseWideViewPort(true);
		// A scale of 0 leaves the initial zoom to the WebView default.
		my_webview.setInitialScale(0);
		// 设置WebViewClient
		my_webview.setWebViewClient(new MyWebViewClient());
		my_webview.setWebChromeClient(new MyWebChromeClient());
		my_webview.loadUrl("http://www.portal.example/index.html");

	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		// UI work is posted to the main thread before the activity is finished.
		runOnUiThread(new Runnable() {// 可能在子线程中回调，Toast在主线程显示
			public void run() {
				Toast.makeText(getApplicationContext(), "抱歉,请求超时,请稍后访问！", Toast.LENGTH_LONG).show();
			}
		});
		finish();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "跳转的URL" + url);
			// Every link loads in the same view, and returning true marks it as handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Message 1 makes the handler show the error panel on the main thread.
			myHandler.sendEmptyMessage(1);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Trace: count starts at 0; the first two completed loads only reveal the page,
				// and at count 2 the overlay is hidden. From the fourth load on (count 3), the bar
				// shows while loading and is hidden with the overlay at 100.
				if (count > 2) {
					loadProBar.setVisibility(View.VISIBLE);
				}
				// msg.obj is the Integer progress, 0 to 100, sent by onProgressChanged.
				loadProBar.setProgress((Integer) msg.obj);
				if (loadProBar.getProgress() == 100) {
					my_webview.setVisibility(View.VISIBLE);
					loadProBar.setVisibility(View.GONE);
					if (count > 2) {
						probar.setVisibility(View.GONE);
					}
					count++;
				}
				if (count == 2) {
					probar.setVisibility(View.GONE);
				}
				break;
			case 1:
				probar.setVisibility(View.GONE);
				my_webview.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.VISIBLE);
				// Checks mobile and wifi to choose between the no-network panel and the loading
				// image.
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// 无移动网络的设备上getNetworkInfo返回null
				boolean isNoNet = !((mobNetInfo != null && mobNetInfo.isConnected())
						|| (wifiNetInfo != null && wifiNetInfo.isConnected()));
				if (isNoNet) {
					loading_image.setVisibility(View.GONE);
					no_net.setVisibility(View.VISIBLE);
				} else {
					loading_image.setVisibility(View.VISIBLE);
					no_net.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The activity progress scale runs from 0 to 10000, so a page progress of 50 becomes
			// 5000.
			setProgress(100 * newProgress);
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = newProgress;
			myHandler.sendMessage(msg);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	public void disableZoomController(WebSettings setting) {
	}

	// BroadcastReceiver负责监听网络改变的广播
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves both registered actions, told apart by the intent action.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// 无移动网络的设备上getNetworkInfo返回null
				if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
					boolean inWifi = wifiNetInfo != null && wifiNetInfo.isConnected();// 是否WIFI网络

				} else {
					Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_SHORT).show();
				}
			} else if ("com.ixmerex.QRURL".equals(intent.getAction())) {// 扫描成功 转跳页面
				String url = intent.getStringExtra("qr_url");
				// Only http and https addresses are loaded; anything else is ignored.
				if (isWebUrl(url)) {
					loadUrl(url);
				}
			}
		}
	};

	// Null gives false, and so does a string with no scheme; the comparison ignores case, so HTTPS
	// is accepted too.
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public void onDestroy() {
		// 注销broadcast
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(connectionReceiver);
	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A start address of the form base?x=1 gives base here and base? on the next line.
			String homeUrl = this.url.substring(0, this.url.indexOf("?"));// 首页URL（不含?）
			String homeUrlWithQuery = this.url.substring(0, this.url.indexOf("?") + 1);// 首页URL（含?）
			String currentUrl = appView.getUrl();
			// A page equal to either form, or one containing apphomeurl, counts as the start page.
			if (!(currentUrl.equals(homeUrl)) && !(currentUrl.equals(homeUrlWithQuery)) && !currentUrl.contains("apphomeurl")) {// 不是首页时返回上一页面而不是退出Activity
				super.backHistory();
				return false;
			}
			// 否则 退出Activity
			endActivity();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
		case R.id.logo_view:
		case R.id.tryagain_btn:// 重新载入
			// All three buttons clear and reload the page, hide the error panel and show the
			// overlay, which myHandler hides again as progress arrives.
			my_webview.clearView();
			my_webview.reload();
			neterror_layout.setVisibility(View.GONE);
			probar.setVisibility(View.VISIBLE);
			break;
		}
	}
}
