/*
 * Enables or disables a whole view tree recursively, and makes a view look transparent by running
 * a zero-length AlphaAnimation that keeps its end state. Both methods change only the views they
 * are given.
 */
package com.obverix.xuanyuan.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

public class WidgetUtil {
	public static void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			// Recursion reaches every descendant, so nested groups are switched too.
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Built once with the alpha of the first call, then shared by every later call and every view.
	 */
	private static AlphaAnimation animation = null;

	public static void setAlphaForView(View view, float alpha) {
		if (animation == null) {
			animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
		}
		// An alpha of 1 or more clears the animation, which restores full opacity.
		if (alpha >= 1) {
			if (animation != null) {
				view.clearAnimation();
			}
		} else {
			view.startAnimation(animation);
		}
	}
}
