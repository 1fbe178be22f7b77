/*
 * Stores the range minimum and shifts SeekBar's 0-based progress by it. setValueRange sets max to
 * max-min, getRealValue adds min back, setRealValue subtracts it, and onDraw prints the real value
 * with the unit above the thumb.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar over a value range [min, max] instead of [0, max]; the current value and its unit are
 * drawn above the thumb, e.g. "120米".
 */
public class CustomSeekBar extends SeekBar {

	private int minValue = 0;
	private String unit = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setValueRange(int min, int max) {
		minValue = min;
		// With range 50 to 500, progress runs 0 to 450, and progress 70 reads back as 120.
		setMax(max - min);
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	public int getRealValue() {
		return minValue + getProgress();
	}

	public void setRealValue(int value) {
		setProgress(value - minValue);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Thumb bounds are relative to the padded track, shifted by the thumb offset, so padding
		// and offset are added to get the canvas x.
		float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
		// Using the text size as the baseline y puts the label along the top edge of the view.
		canvas.drawText(getRealValue() + unit, x, textPaint.getTextSize(), textPaint);
	}
}
