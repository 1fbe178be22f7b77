/*
 * Keeps a ViewPager and its row of tabs in step both ways and forwards the pager's page events to
 * one optional listener. setViewPager registers on the pager, rebuilds the tabs from the adapter's
 * count and titles, each tagged with its index, and highlights the current page. Tab clicks go
 * through setCurrentItem and swipes through onPageSelected, and both end in selectTab.
 * setViewPager has to run before setCurrentItem or any tab click, since both use viewPager.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A tap on a tab
 * switches the pager to that page; a page change, by swipe or setCurrentItem, selects its tab. The
 * listener set with setOnPageChangeListener gets the pager's page events.
 */
public class CustomTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int NORMAL_COLOR = Color.DKGRAY;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public CustomTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport lets the tab row stretch to the full width when the tabs are narrower than
		// the view.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		// Tabs are rebuilt from the adapter as it is now; later adapter changes are not reflected
		// until setViewPager is called again.
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Zero width with weight 1 gives every tab an equal share of the row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// The pager's existing page is highlighted at once, before any page event.
		selectTab(pager.getCurrentItem());
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
		setViewPager(pager);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// selectTab is also called directly because setting the page already shown does not fire
		// onPageSelected.
		selectTab(item);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			// Both the selected state and the text colour are set, so selector backgrounds and the
			// plain text colour follow the same tab.
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the tab's page index, set in setViewPager.
		setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
