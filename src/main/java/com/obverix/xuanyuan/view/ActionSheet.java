/*
 * Builder writes titles and listener straight into a new ActionSheet, and show() adds it under the
 * tag "ActionSheet". onCreateDialog stacks one full-width button per other title, each tagged with
 * its index, then the cancel button. onClick clears isCancel for a non-negative index and reports
 * it before dismissing, so onDismiss reports false only after a button was tapped.
 */
package com.obverix.xuanyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Sheet of buttons at the bottom of the screen: the other buttons in the order given, then the
 * cancel button. A tap on an other button reports its index and closes the sheet; onDismiss then
 * tells whether the sheet was cancelled (cancel button or back key) or closed by a button.
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

	private String cancelButtonTitle;
	private String[] otherButtonTitles = new String[0];
	private ActionSheetListener listener;
	/**
	 * Starts true, so the cancel button or the back key reports a cancelled sheet.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		// Buttons appear top to bottom in the order of the titles, and the tag index is the
		// position in that array.
		for (int i = 0; i < otherButtonTitles.length; i++) {
			addButton(panel, otherButtonTitles[i], i);
		}
		// The cancel button is added last, so it sits at the bottom of the sheet.
		addButton(panel, cancelButtonTitle, -1);

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		// Bottom gravity and a full-width, wrap-height window make the dialog a sheet along the
		// bottom edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private void addButton(LinearLayout panel, String title, int index) {
		Button button = new Button(getActivity());
		button.setText(title);
		// index -1 is the cancel button
		button.setTag(index);
		button.setOnClickListener(this);
		panel.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		// Every button's tag is the boxed index set in addButton, so the cast holds.
		int index = (Integer) v.getTag();
		if (index >= 0) {
			isCancel = false;
			if (listener != null) {
				// The listener hears the index before dismiss, so onOtherButtonClick always comes
				// before onDismiss(…, false).
				listener.onOtherButtonClick(this, index);
			}
		}
		// The cancel button (tag -1) skips the listener and only dismisses, leaving isCancel true.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// This runs for every way the dialog closes, including the back key, and passes the
		// isCancel flag as it stands.
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	public static interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		/**
		 * Each Builder holds one sheet, and every setter mutates that instance before show.
		 */
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			// The array is stored as passed, not copied.
			sheet.otherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public void show() {
			sheet.show(fragmentManager, "ActionSheet");
		}
	}
}
