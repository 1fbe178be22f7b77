/*
 * Base activity that ties each screen to app-wide concerns. Every instance registers for the
 * "FINISH_ALL_ACTIVITY" broadcast, so a single broadcast finishes every open subclass. onDestroy
 * cancels this screen's RestClient requests and hides the soft keyboard. onResume rebinds the
 * client id, and resume and pause report page start and end to Umeng analytics under the same
 * class string.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class RootActivity extends Activity {
	protected static String LOG_TAG = RootActivity.class.getSimpleName();
	private ChangeClientidReceiver receiver;

	public XuanyuanApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// LOG_TAG is static, so each onCreate overwrites it with the newest subclass's simple name
		// for all instances.
		LOG_TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		app = (XuanyuanApplication) getApplication();

		// 关闭当前页面广播监听
		receiver = new ChangeClientidReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITY");
		// Registered here and unregistered in onDestroy; the pairing keeps the receiver from
		// outliving the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending requests tied to this activity so their callbacks do not run after
		// destroy.
		RestClient.getInstance(app).cancelRequest(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		InputMethodManager imm =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View localView = getCurrentFocus();
			if (localView != null && localView.getWindowToken() != null) {
				IBinder windowToken = localView.getWindowToken();
				// 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(windowToken, 2);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e(LOG_TAG, "－－－onNewIntent:" + intent + " ----> " + getClass().getSimpleName());
		// Replaces the stored intent so later getIntent() calls return the newest one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		String pager = getClass().toString();
		int split = pager.lastIndexOf(".");
		if (split != -1) {
			pager = pager.substring(split);
		}
		// The page name must equal the one given to onPageStart in onResume so Umeng pairs the
		// two.
		MobclickAgent.onPageEnd(getClass().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.e(LOG_TAG,
				"－－－onRestoreInstanceState:" + savedInstanceState + " ----> " + getClass().getSimpleName());
		// Reads the current user and troop before the superclass restores state; the returned
		// values are not kept.
		app.getCurrentUser();
		TroopHelper th = TroopHelper.getInstance(app);
		th.getTroop();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just at first start.
		app.bindClientid(false);
		
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().toString());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.e(LOG_TAG, "－－－onSaveInstanceState:" + outState + " ----> " + getClass().getSimpleName());
		super.onSaveInstanceState(outState);
	}

	class ChangeClientidReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FINISH_ALL_ACTIVITY".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
