/*
 * Splash screen that plays a fullscreen animation and routes the user when it ends. On a first
 * visit it opens the Viewpager screen after three seconds. If the saved mobile or password is
 * empty it opens LoginActivity. Otherwise it hands the saved credentials to the application's
 * autoRelogin together with WelcomeHandler, whose messages choose between opening MainActivity and
 * just closing. The launching intent's "JUMP_FROM_NOTIFY" extra (default 0) is passed on to the
 * login and main screens.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.entity.User;

import elmenix.obverix.xuanyuan.main.MainActivity;

public class WelcomeActivity extends RootActivity {

	private WelcomeHandler wHandler;
	XuanyuanApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = ((XuanyuanApplication) this.getApplication());
		// requestWindowFeature must run before setContentView, so the window is configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.welcomeactivity);
		app.setTabHostAlive(false);
		this.wHandler = new WelcomeHandler();

		View startButton = findViewById(R.id.welcome_content);

		Animation welcomeAnim = AnimationUtils.loadAnimation(this,
				R.anim.welcome_anim);
		// Routing is tied to the end of the animation rather than to a timer, so the animation's
		// length sets how long the splash stays.
		welcomeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				enterMainActivity();
			}
		});
		startButton.startAnimation(welcomeAnim);
	}
	
	/**
	 * 
	 * 方法说明：动画结束后，第一次进入时3秒后进入引导页，否则自动登录或进入登录页面
	 */
	final void enterMainActivity() {
		String telephoneNum = this.app
				.getValueFromSharedPreferences(User.FieldNames.MOBILE);
		String passwd = this.app
				.getValueFromSharedPreferences(User.FieldNames.PASSWORD);
		if (!app.isNotFirstVisit()) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent localIntent = new Intent(WelcomeActivity.this, Viewpager.class);
					startActivity(localIntent);
					finish();
				}
			}, 3000);
		} else if (telephoneNum.equals("") || passwd.equals("")) {
			Intent localIntent = new Intent(this, LoginActivity.class);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent incomingIntent = getIntent();
			if (incomingIntent != null) {
				localIntent.putExtra("JUMP_FROM_NOTIFY",
						incomingIntent.getIntExtra("JUMP_FROM_NOTIFY", 0));
			}
			startActivity(localIntent);
			finish();

		} else {
			this.app.autoRelogin(this, telephoneNum, passwd, this.wHandler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives results from autoRelogin. A what of 1 resets the Huanxin state and opens
	 * MainActivity, a what of 2 only finishes this screen, and any other value is ignored.
	 */
	class WelcomeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				app.resetHuanxin();
				Intent localIntent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				// 添加启动时的action跳转
				Intent incomingIntent = getIntent();
				if (incomingIntent != null) {
					localIntent.putExtra("JUMP_FROM_NOTIFY",
							incomingIntent.getIntExtra("JUMP_FROM_NOTIFY", 0));
				}
				startActivity(localIntent);
				finish();
				break;
			case 2:
				finish();
				break;
			}
		}
	}
}
