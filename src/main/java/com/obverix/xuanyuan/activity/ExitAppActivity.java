/*
 * Exit screen: tapping the layout or pressing Back finishes it and runs exitApp. exitApp clears
 * the application's shared info, broadcasts "FINISH_ALL_ACTIVITY" and logs out of the chat
 * manager. onDestroy calls exitApp as well.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.easemob.chat.EMChatManager;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;

public class ExitAppActivity extends RootActivity {

	private XuanyuanApplication app = null;
	/**
	 * exitApp is reached from a tap or Back and then again from onDestroy; this flag makes the
	 * cleanup run only once per instance.
	 */
	private boolean isExit = false;

	final void exitApp() {
		if (!isExit) {
			isExit = true;
			exitClearInfo(app);

			Intent intent = new Intent();
			intent.setAction("FINISH_ALL_ACTIVITY");
			app.getApplicationContext().sendBroadcast(intent);
			EMChatManager.getInstance().logout();
		}
	}

	private void exitClearInfo(XuanyuanApplication app) {
		app.exitClearSharedInfo();
	}

	private void initActivityView() {
		findViewById(R.id.exitAppLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						exitApp();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		exitApp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (XuanyuanApplication) getApplication();

		setContentView(R.layout.activity_exit_app);

		initActivityView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitApp();
	}
}
