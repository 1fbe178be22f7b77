/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served): holds the content view and a left
 * and a right menu view; showing a menu makes it visible over the content, and a swipe opens one as the mode allows.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Modes: which menus there are (the menu on the left, on the right, or the menu left and the secondary menu right). */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	/** Touch modes: where a swipe over the content opens a menu (near an edge, anywhere, nowhere). */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View content;
	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		if (content != null) removeView(content);
		content = view;
		addView(view, 0, params);
	}

	public void setMenu(int layoutResID) {
		menu = addBehind(menu, layoutResID);
	}

	public void setSecondaryMenu(int layoutResID) {
		secondaryMenu = addBehind(secondaryMenu, layoutResID);
	}

	private View addBehind(View old, int layoutResID) {
		if (old != null) removeView(old);
		View view = LayoutInflater.from(getContext()).inflate(layoutResID, this, false);
		// Touches on a shown menu stay in it and do not reach the content below.
		view.setClickable(true);
		view.setVisibility(GONE);
		addView(view);
		return view;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** The width of the content left in sight beside a shown menu. */
	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
	}

	/** Drawing effect: not drawn by this stand-in. */
	public void setFadeDegree(float degree) {
	}

	/** Drawing effect: not drawn by this stand-in. */
	public void setSecondaryShadowDrawable(int resID) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Shows the menu: on the left, or on the right in mode RIGHT. */
	public void showMenu() {
		show(menu, mode != RIGHT);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, false);
	}

	private void show(View view, boolean left) {
		if (view.getVisibility() == VISIBLE) return;
		hideMenus();
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.leftMargin = left ? 0 : behindOffset;
		params.rightMargin = left ? behindOffset : 0;
		view.setLayoutParams(params);
		view.setVisibility(VISIBLE);
		if (openedListener != null) openedListener.onOpened();
	}

	public void showContent() {
		if (!isMenuShowing()) return;
		hideMenus();
		if (closedListener != null) closedListener.onClosed();
	}

	private void hideMenus() {
		if (menu != null) menu.setVisibility(GONE);
		if (secondaryMenu != null) secondaryMenu.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return shown(menu) || shown(secondaryMenu);
	}

	private static boolean shown(View view) {
		return view != null && view.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return true;
	}

	/**
	 * A tap on the content beside a shown menu closes it; a sideways swipe over the content opens a menu as the
	 * mode and touch mode allow (rightwards the left menu, leftwards the right one). True once the gesture is used.
	 */
	private boolean swipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			View shown = shown(menu) ? menu : secondaryMenu;
			if (isMenuShowing() && (downX < shown.getLeft() || downX >= shown.getRight())) {
				showContent();
				return true;
			}
			return false;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || isMenuShowing() || touchModeAbove == TOUCHMODE_NONE) return false;
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(dx) <= Math.abs(ev.getY() - downY)) return false;
		float margin = 48 * getResources().getDisplayMetrics().density;
		if (touchModeAbove == TOUCHMODE_MARGIN && downX > margin && downX < getWidth() - margin) return false;
		if (dx > 0 ? mode != RIGHT : mode == RIGHT) showMenu();
		else if (mode == LEFT_RIGHT) showSecondaryMenu();
		else return false;
		return true;
	}
}
