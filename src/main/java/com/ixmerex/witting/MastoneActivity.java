/*
 * Launcher screen: starts MyService, opens WebViewActivity with the home URL passed as game_adurl,
 * and finishes itself, so pressing back on the page does not return here.
 */
package com.ixmerex.witting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixmerex.service.MyService;
import com.ixmerex.util.Contant;

/**
 * 启动界面：开启信息服务，打开首页
 */
public class MastoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, MyService.class));
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("game_adurl", Contant.INDEX_URL_MAIN);
		startActivity(intent);
		finish();
	}
}
