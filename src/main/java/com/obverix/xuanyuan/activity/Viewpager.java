/*
 * Builds the first-use guide entirely in code: a pager with one coloured page per PAGE_COLORS
 * entry and an enter button only on the last page, whose click runs enterLogin.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 首次使用时的引导页：翻到最后一页点击按钮后记下“非首次访问”，进入登录页。
 */
public class Viewpager extends RootActivity {

	/**
	 * The page count follows this array; with three colours the pages are 0 to 2 and the button
	 * goes on page 2.
	 */
	private static final int[] PAGE_COLORS = { 0xFF3F88C5, 0xFF44AF69, 0xFFF49D37 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new GuidePagerAdapter());
		setContentView(pager);
	}

	/**
	 * Saves the not-first-visit flag before opening login, and finish() takes the guide off the
	 * back stack.
	 */
	final void enterLogin() {
		app.saveNotFirstVisit(true);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_COLORS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(Viewpager.this);
			page.setBackgroundColor(PAGE_COLORS[position]);
			if (position == PAGE_COLORS.length - 1) {
				Button enter = new Button(Viewpager.this);
				enter.setText("立即体验");
				enter.setTextColor(Color.BLACK);
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterLogin();
					}
				});
				page.addView(enter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that instantiateItem added, so pages dropped by the pager are not
			// kept in the container.
			container.removeView((View) object);
		}
	}
}
