/*
 * FragmentActivity base that repeats the header setup and pause-gated toasts of the BaseActivity
 * family and adds app-wide hooks. onCreate removes the title bar, caches XuanyuanApplication and
 * registers a receiver that finishes the activity when a FINISH_ALL_ACTIVITY broadcast arrives;
 * onDestroy unregisters it and hides the keyboard. onResume calls bindClientid(false), starts the
 * MobclickAgent page and finishes the activity when there is no current user, and onPause ends
 * that page and requests garbage collection. onSaveInstanceState passes the current user to
 * saveAccountInfoToSP, and onRestoreInstanceState queries the user and the troop before the
 * framework restores its state.
 */
package com.obverix.xuanyuan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class CommonFragmentActivity extends FragmentActivity {

	protected BaseLayout ly;

	/**
	 * Created and registered in onCreate, then unregistered and set to null in onDestroy; the null
	 * check keeps the unregister from running twice.
	 */
	private ChangeClientidReceiver receiver;

	/**
	 * getName gives the fully qualified class name, unlike the simple name used by the fragment
	 * bases.
	 */
	protected final String LOG_TAG = this.getClass().getName();
	public XuanyuanApplication app = null;

	/**
	 * True from onPause until onResume; only the showToast overloads read it.
	 */
	private boolean isPause = false;
	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;
	private View mLayoutBtnRight = null;
	private Button mBtnRight = null;

	protected void handleLeftBack() {
		finish();
	}

	protected abstract void handleRight();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before any setView, so no title bar is shown.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (XuanyuanApplication) getApplication();
		receiver = new ChangeClientidReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITY");
		// Registered in code and kept until onDestroy, so paused or stopped activities in the back
		// stack also finish when the broadcast arrives.
		this.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(LOG_TAG, "－－－onDestroy:");
		super.onDestroy();

		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}

		// The keyboard is hidden only when the input method is active and the focused view still
		// has a window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder ibinder = view.getWindowToken();
				if (ibinder != null)
					imm.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() would keep returning the launch intent rather than this
		// newer one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		isPause = true;
		LogUtil.d(LOG_TAG, "onPause--->" + this.getClass());
		super.onPause();

		// Pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);

		String CClassName = this.getClass().toString();
		int lastIndex = CClassName.lastIndexOf(".");
		if (lastIndex != -1) {
			CClassName = CClassName.substring(lastIndex);
		}

		// The page name is Class.toString(), for example "class com.example.Foo"; it is the same
		// string that onPageStart uses, so each start and end match.
		MobclickAgent.onPageEnd(this.getClass().toString());

		System.gc();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "－－－onRestoreInstanceState:" + savedInstanceState);
		// Both results are discarded, so only what these calls do inside app and TroopHelper
		// matters; they run before super.onRestoreInstanceState.
		app.getCurrentUser();
		TroopHelper.getInstance(app).getTroop();

		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The flag is cleared after super.onResume, and the client id is bound again on every
		// resume.
		isPause = false;
		app.bindClientid(false);

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().toString());

		// 判断程序是否已经退出 - 用户数据是否已经清空
		if (app.getCurrentUser() == null) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Runs before super.onSaveInstanceState writes the view and fragment state.
		app.saveAccountInfoToSP(app.getCurrentUser());

		LogUtil.d(LOG_TAG, "－－－onSaveInstanceState:" + outState);

		// 写入规避 bug 19917 的占位值
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);

	}

	/**
	 * 设置右边按钮的背景，为 0 时隐藏按钮
	 */
	protected void setRightInfo(int resId) {
		mLayoutTxtRight.setVisibility(View.GONE);
		// Zero hides the button, and the text was hidden just above, so setRightInfo(0) leaves
		// neither right control visible.
		if (resId == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(resId);

		}
	}

	protected void setRightInfo(String str) {
		mLayoutBtnRight.setVisibility(View.GONE);
		// Both null and "" hide the text; any other string, blanks included, shows it.
		if (str == null || str.equals("")) {
			mLayoutTxtRight.setVisibility(View.GONE);
		} else {
			mLayoutTxtRight.setVisibility(View.VISIBLE);
			mRight.setText(str);
		}
	}

	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	protected void setView(int contentLaoutId) {
		LogUtil.d(LOG_TAG, "setView");
		// Calls this class's two-argument setView, which replaces the whole content view with a
		// new BaseLayout.
		setView(contentLaoutId, R.layout.android_header);
		mTitle = (TextView) findViewById(R.id.Title);
		mLayoutTxtRight = findViewById(R.id.layout_title_textright);
		mRight = (TextView) findViewById(R.id.titleRight);
		mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRight();
			}
		});
		findViewById(R.id.titleLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLeftBack();
			}
		});

		mLayoutBtnRight = findViewById(R.id.layout_title_btnright);
		mBtnRight = (Button) findViewById(R.id.titleBtnRight);
		mBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		// Both right controls start hidden until setRightInfo picks one.
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);

	}

	protected void setView(int contentLaoutId, int headerLayoutId) {
		ly = new BaseLayout(this, contentLaoutId, headerLayoutId);

		this.setContentView(ly);
	}

	/**
	 * 吐出提示
	 * 
	 * @param resId
	 */
	protected void showToast(int resId) {
		// will not show toast if Activity is paused
		if (!isPause) {
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 吐出提示
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		// will not show toast if Activity is paused
		if (!isPause) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 配合退出所有Activity的广播接收器
	 */
	class ChangeClientidReceiver extends BroadcastReceiver {
		/**
		 * onCreate passes this to the constructor, so activity is the same instance as the
		 * enclosing activity.
		 */
		final CommonFragmentActivity activity;

		ChangeClientidReceiver(CommonFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// 收到FINISH_ALL_ACTIVITY:关闭当前Activity
			if ("FINISH_ALL_ACTIVITY".equals(action)) {

				activity.finish();
			}
		}
	}
}
