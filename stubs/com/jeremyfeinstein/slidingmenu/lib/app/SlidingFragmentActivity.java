/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (not served): a FragmentActivity
 * whose window shows one SlidingMenu around the content view and the behind (menu) view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view, params);
		attachSlidingMenu();
	}

	/** The left menu's layout. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
		attachSlidingMenu();
	}

	// Put into the window at the first content, so that window features can still be asked for in onCreate.
	private void attachSlidingMenu() {
		if (slidingMenu.getParent() == null) super.setContentView(slidingMenu);
	}

	/** Back closes a shown menu first. */
	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) slidingMenu.showContent();
		else super.onBackPressed();
	}
}
