/*
 * One dialog switches between a loading state, a spinner with text that stays until dismissed, and
 * a tip state, an optional icon with text that closes itself after TIPS_DURATION. The auto-dismiss
 * runnable is posted on the message view and removed at each state change. A newer tip therefore
 * restarts the 1.5 second countdown, and showLoading cancels it.
 */
package com.obverix.xuanyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obverix.xuanyuan.R;

/**
 * Request status dialog: a spinner with a message while loading; a tip (with the error or right
 * icon) that closes itself after 1.5 seconds.
 */
public class CustomProgreeDialog extends Dialog {

	private static final long TIPS_DURATION = 1500;

	private final ProgressBar progress;
	private final ImageView icon;
	private final TextView message;

	/**
	 * One shared runnable, so removeCallbacks can find and cancel the pending auto-dismiss.
	 */
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			// The guard skips dismiss when the dialog was already closed before the delay ran out.
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public CustomProgreeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		progress = new ProgressBar(context);
		icon = new ImageView(context);
		message = new TextView(context);
		layout.addView(progress);
		layout.addView(icon);
		layout.addView(message);
		setContentView(layout);
	}

	public void showLoading(String text) {
		// Loading must not vanish on a timer left by an earlier tip.
		message.removeCallbacks(dismissTask);
		progress.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
		message.setText(text);
		show();
	}

	public void showErrTips(String text) {
		showTips(text, R.drawable.icon_bigerror);
	}

	public void showRightTips(String text) {
		showTips(text, R.drawable.icon_bigright);
	}

	public void showEmptyTips(String text) {
		showTips(text, 0);
	}

	private void showTips(String text, int iconId) {
		progress.setVisibility(View.GONE);
		// iconId 0, as used by showEmptyTips, hides the icon and leaves text only.
		icon.setVisibility(iconId == 0 ? View.GONE : View.VISIBLE);
		if (iconId != 0) {
			icon.setImageResource(iconId);
		}
		message.setText(text);
		show();
		message.removeCallbacks(dismissTask);
		// Removing the old callback first keeps a single timer, counted from the latest tip.
		message.postDelayed(dismissTask, TIPS_DURATION);
	}
}
