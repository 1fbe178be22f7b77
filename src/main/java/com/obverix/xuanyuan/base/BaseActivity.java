/*
 * Extends RootActivity with lifecycle logging by subclass name, a window without a title bar, and
 * soft keyboard cleanup on destroy. A pause flag is set in onPause and cleared in onResume, and
 * both showToast overloads check it, so toasts requested while the activity is not in the
 * foreground are dropped. setView wraps a header layout and a content layout in a BaseLayout,
 * installs it as the content view and keeps it in ly for subclasses.
 */
package com.obverix.xuanyuan.base;

import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obverix.xuanyuan.activity.RootActivity;
import com.obverix.xuanyuan.util.LogUtil;

/**
 * 基本Activity
 */
public abstract class BaseActivity extends RootActivity {

	/**
	 * True from onPause until the next onResume; in this class only the showToast methods read it.
	 */
	private boolean isPause = false;

	protected BaseLayout ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.e(LOG_TAG, "onCreate--->" + this.getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		// This runs before any content view exists, so subclasses must call setView after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {

		LogUtil.e(LOG_TAG, "－－－onDestroy----->" + this.getClass().getSimpleName());
		super.onDestroy();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token still exists; any missing piece skips the call.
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
	protected void onPause() {
		isPause = true;
		LogUtil.e(LOG_TAG, "onPause--->" + this.getClass().getSimpleName());
		super.onPause();
		System.gc();

	}

	@Override
	protected void onResume() {
		isPause = false;

		LogUtil.e(LOG_TAG, "onResume--->" + this.getClass().getSimpleName());
		super.onResume();

	}

	@Override
	protected void onStart() {

		LogUtil.e(LOG_TAG, "onStart--->" + this.getClass().getSimpleName());
		super.onStart();
	}

	@Override
	protected void onStop() {

		LogUtil.e(LOG_TAG, "onStop--->" + this.getClass().getSimpleName());
		super.onStop();
	}

	protected void setView(int contentLaoutId, int headerLayoutId) {
		// Each call builds a new BaseLayout and replaces both ly and the whole content view.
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
	public void showToast(String msg) {
		// will not show toast if Activity is paused
		if (!isPause) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

	}

}
