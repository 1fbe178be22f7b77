/*
 * Base support-library fragment that caches the XuanyuanApplication on attach and exposes the host
 * activity's SlidingMenu. It turns menu-visibility changes into the onBaseResume and onBasePause
 * hooks from BaseFragmentInterface, but only while getActivity() is non-null, so a fragment
 * toggled before it is attached gets no hook call. Helper methods send a broadcast that carries
 * only an action, hide the keyboard, and show a toast through MTToast using the host activity.
 */
package com.obverix.xuanyuan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.util.LogUtil;

public abstract class BaseFragment extends Fragment implements BaseFragmentInterface {
	/**
	 * the global information of application
	 */
	public XuanyuanApplication app = null;
	/**
	 * The field initializer runs on construction, so the tag is the concrete subclass's simple
	 * name and not BaseFragment.
	 */
	public String LOG_TAG = getClass().getSimpleName(); // 当前类名，打印log用的

	protected int defaultMode = SlidingMenu.LEFT;
	protected int defaultTouchMode = SlidingMenu.TOUCHMODE_FULLSCREEN;

	protected SlidingMenu getSlidingMenu() {
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			LogUtil.e(LOG_TAG, "getSlidingMenu--->activity class = " + activity.getClass().getSimpleName());
		}
		// Returns null when the host is not a SlidingFragmentActivity, and also when the fragment
		// is detached, because instanceof on null is false.
		if (this.getActivity() instanceof SlidingFragmentActivity) {
			return ((SlidingFragmentActivity) this.getActivity()).getSlidingMenu();
		} else {
			return null;
		}
	}

	public void hideKeyboards() {
		// Precondition: the fragment is attached and some view in the activity has focus, since
		// both results are dereferenced directly.
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.e(this.getClass().getSimpleName(), "onAttach()");
		// Set only on the first attach; a later attach to another activity keeps the first
		// application object.
		if (app == null) {
			app = (XuanyuanApplication) (activity.getApplication());
		}

	}

	public void sendBroadCast(String action) {
		// When the fragment is detached, nothing is sent.
		if (getActivity() != null) {
			Intent intent = new Intent(action);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * 当 fragment 对 用户可见与不可见的时候 分别回调 {@link #onBaseResume()} 与 {@link #onBasePause()}<br>
	 * 仅在已附着到 Activity 时回调
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		Activity activity = getActivity();
		// The super call always runs, and the hooks fire only when attached; visible true leads to
		// onBaseResume and false to onBasePause.
		if (activity != null) {
			if (visible) {
				LogUtil.e(this.getClass().getSimpleName(), "onBaseResume()");
				onBaseResume();
			} else {
				LogUtil.e(this.getClass().getSimpleName(), "onBasePause()");
				onBasePause();
			}

		}
	}

	/**
	 * 设置抽屉的默认模式<br>
	 * 模式为 : {@code LEFT  TOUCHMODE_NONE}
	 */
	protected void setMyDefaultMode() {

		Log.e(LOG_TAG, "setMyDefaultMode --- > defaultTouchMode = " + defaultTouchMode + ",defaultMode = " + defaultMode);
		// Applies the fixed values TOUCHMODE_NONE and LEFT rather than the logged fields, and
		// needs a SlidingFragmentActivity host because the getSlidingMenu result is used without a
		// check.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setMode(SlidingMenu.LEFT);

	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.e(this.getClass().getSimpleName(), "setUserVisibleHint ---isVisibleToUser = " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void showToast(String msg) {
		// Passes whatever getActivity() returns at call time.
		MTToast.toast(this.getActivity(), msg);
	}

}
