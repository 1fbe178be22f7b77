/*
 * Stand-in for com.wrapp.floatlabelededittext.FloatLabeledEditText in the older API the code calls (the served
 * version differs): a FrameLayout holding an EditText whose hint (android:hint) shows above it as a label once
 * there is text.
 */
package com.wrapp.floatlabelededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatLabeledEditText extends FrameLayout {
	private final TextView hintView;
	private final EditText editText;

	public FloatLabeledEditText(Context context) {
		this(context, null);
	}

	public FloatLabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		CharSequence hint = a.getText(0);
		a.recycle();

		hintView = new TextView(context);
		hintView.setText(hint);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		hintView.setVisibility(INVISIBLE);
		addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		editText = new EditText(context);
		editText.setHint(hint);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		addView(editText, params);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hintView.setVisibility(s.length() == 0 ? INVISIBLE : VISIBLE);
			}
		});
	}

	/** The text typed in. */
	public Editable getText() {
		return editText.getText();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}
}
