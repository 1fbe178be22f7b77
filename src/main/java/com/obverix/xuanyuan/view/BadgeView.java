package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.R;

/**
 * Count badge on the top-right corner of a target view. show() adds it beside the target in the
 * target's parent (aligned to the target in a RelativeLayout); a badge shown earlier on the same
 * target is removed first, so a recycled list row carries one badge.
 */
public class BadgeView extends TextView {

	private final View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(100);
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	public void show() {
		View old = (View) target.getTag(R.id.badge_view);
		if (old != null && old.getParent() != null) {
			((ViewGroup) old.getParent()).removeView(old);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
		lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
		((ViewGroup) target.getParent()).addView(this, lp);
		target.setTag(R.id.badge_view, this);
	}
}
