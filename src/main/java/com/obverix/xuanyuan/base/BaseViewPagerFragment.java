/*
 * Base fragment for screens that host a ViewPager of child fragments. makeFragmentName rebuilds
 * the tag format that FragmentPagerAdapter gives its pages, so getFragment can find a page in the
 * child fragment manager from the pager id and the position. Both onResume/onPause and
 * setMenuVisibility forward to onBaseResume/onBasePause, so one transition can reach a subclass
 * twice. The fragment caches the app object on attach and, on request, sets the host's SlidingMenu
 * to open from the left with touch dragging disabled.
 */
package com.obverix.xuanyuan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.util.LogUtil;

/**
 * 用于Fragment的ViewPager基本父类<br>
 * <b>注意：</b>使用BaseViewPagerFragment的话,使用{@link ViewPager}时使用getFragment()获取子类 Fragment
 * 
 */

public abstract class BaseViewPagerFragment extends Fragment implements BaseFragmentInterface {
	/**
	 * the global information of application
	 */
	protected XuanyuanApplication app = null;
	protected String LOG_TAG = getClass().getSimpleName(); // 当前类名，打印log用的

	public int defaultMode = SlidingMenu.LEFT; // default is drag
	// form left
	public int defaultTouchMode = SlidingMenu.TOUCHMODE_NONE; // default
	// is
	// -->
	// 不可拖出

	/**
	 * 通过 ViewPager 名字和当前显示用的 tab 索引获取Fragment tag名<br>
	 * 一般用于ViewPager
	 * 
	 * @param viewId
	 * @param index
	 */
	protected static String makeFragmentName(int viewId, int index) {
		// For example, viewId 2131 and index 1 give "android:switcher:2131:1".
		return "android:switcher:" + viewId + ":" + index;
	}


	/**
	 * 获取 ViewPager 中指定位置的子 Fragment
	 * 
	 * @param pos
	 */
	protected Fragment getFragment(ViewPager viewPager, int pos) {
		String name = makeFragmentName(viewPager.getId(), pos);
		// Only finds pages that an adapter added through getChildFragmentManager(); it returns
		// null for a position whose page has not been created yet.
		return this.getChildFragmentManager().findFragmentByTag(name);
	}

	public SlidingMenu getSlidingMenu() {
		// Null when the host is not a SlidingFragmentActivity or the fragment is detached.
		if (getActivity() instanceof SlidingFragmentActivity) {
			return ((SlidingFragmentActivity) getActivity()).getSlidingMenu();
		} else {
			return null;
		}
	}

	/**
	 * 隐藏由当前activity弹出的输入法
	 */
	protected void hideKeyboards() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Precondition: attached, with a focused view in the activity; neither result is checked.
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.e(getClass().getSimpleName(), "onAttach()");
		if (app == null) {
			// Set once; a later attach keeps the first instance.
			app = (XuanyuanApplication) (activity.getApplication());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every fragment pause, in addition to the call from setMenuVisibility(false), so
		// onBasePause may run more than once for a single hide.
		onBasePause();
	}

	@Override
	public void onResume() {
		super.onResume();
		onBaseResume();
	}

	protected void sendBroadCast(String action) {
		// Skipped when detached; the intent carries only the action.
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
		// The hooks fire only while attached; super.setMenuVisibility always runs.
		if (activity != null) {
			if (visible) {
				LogUtil.e(getClass().getSimpleName(), "onBaseResume()");
				onBaseResume();
			} else {
				LogUtil.e(getClass().getSimpleName(), "onBasePause()");
				onBasePause();
			}

		}
	}

	/**
	 * 设置抽屉的默认模式<br>
	 * 模式为 : 从左侧拖出 {@code LEFT}，触摸模式 {@code TOUCHMODE_NONE}
	 */
	public void setMyDefaultMode() {
		SlidingMenu slidingMenu = getSlidingMenu();

		// The null check makes this a no-op on hosts without a sliding menu; the fixed values
		// ignore the defaultMode and defaultTouchMode fields.
		if (slidingMenu != null) {
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			getSlidingMenu().setMode(SlidingMenu.LEFT);
		}
	}
}
