/*
 * Renders a text preview as a fixed cell grid in blue anti-aliased text. Each character takes
 * either a wide cell (characters Constants.isChinese accepts) or a narrow cell the width of the
 * digit "1", and a line wraps when the next cell would pass maxWidth. The constructors set up the
 * paint and both cell widths. onMeasure sizes the view with mesureTextHeight, and onDraw repeats
 * the same wrapping walk to place glyphs, so the two loops must stay in step or text gets clipped.
 * setText swaps the text and requests a new layout.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.constants.Constants;
import com.obverix.xuanyuan.util.LogUtil;

public class PrintPreviewView extends View {

	private static final String TAG = "PrintPreviewView";
	private String text = null;
	/**
	 * Width of a wide cell, also used as the line height and as the first baseline.
	 */
	private float chineseWidth = 0;
	private float commonWidth = 0;
	private float maxWidth = 0;
	private Paint paint = null;

	public PrintPreviewView(Context context) {
		super(context);
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		float scaledensity = this.getResources().getDisplayMetrics().density;
		paint.setTextSize(scaledensity * 14.0f);
		commonWidth = paint.measureText("1");
		// The wide cell is the measured width of a fixed digit string divided by the length of a
		// fixed escaped string, so it scales with the density-based 14-unit text size.
		chineseWidth = paint.measureText("12345678912345678912345678912345") / "\u84dd\u7259\u662f\u4e00\u79cd\u4f4e\u6210\u672c\u5927\u5bb9\u91cf\u7684\u77ed\u8ddd\u79bb\u65e0".length();
		maxWidth = getResources().getDimensionPixelSize(R.dimen.print_max_width_online);
		setWillNotDraw(false);
	}

	public PrintPreviewView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		text = paramAttributeSet.getAttributeValue("http://schemas.android.com/apk/res/com.obverix.xuanyuan.activity", "previewText");
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		float scaledensity = this.getResources().getDisplayMetrics().density;
		paint.setTextSize(scaledensity * 14.0f);
		commonWidth = paint.measureText("1");
		chineseWidth = paint.measureText("12345678912345678912345678912345") / "\u84dd\u7259\u662f\u4e00\u79cd\u4f4e\u6210\u672c\u5927\u5bb9\u91cf\u7684\u77ed\u8ddd\u79bb\u65e0".length();
		maxWidth = getResources().getDimensionPixelSize(R.dimen.print_max_width_online);
		setWillNotDraw(false);
	}

	public PrintPreviewView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		text = paramAttributeSet.getAttributeValue("http://schemas.android.com/apk/res/com.obverix.xuanyuan.activity", "previewText");
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		float scaledensity = this.getResources().getDisplayMetrics().density;
		paint.setTextSize(scaledensity * 14.0f);
		commonWidth = paint.measureText("1");
		chineseWidth = paint.measureText("12345678912345678912345678912345") / "\u84dd\u7259\u662f\u4e00\u79cd\u4f4e\u6210\u672c\u5927\u5bb9\u91cf\u7684\u77ed\u8ddd\u79bb\u65e0".length();
		maxWidth = getResources().getDimensionPixelSize(R.dimen.print_max_width_online);
		setWillNotDraw(false);
	}

	/**
	 * Returns the total line height for content: one line for any non-empty text, plus one for
	 * each newline and each wrap. Example with width1 20, width2 10, maxWidth 25, height 20 and
	 * "abc": y starts at 20, a and b bring x to 20, and c would reach 30, so it wraps and the
	 * result is 40. Empty content returns 0.
	 */
	private float mesureTextHeight(String content, float width1, float width2, float maxWidth, float height) {
		float x = 0;
		float y = 0;
		int len = content.length();
		if (len > 0) {
			y += height;
		}
		for (int i = 0; i < len; ++i) {
			char c = content.charAt(i);
			String ss = String.valueOf(c);
			float cw = 0;
			if ("\n".equals(ss)) {
				cw = 0;
				y += height;
				x = 0;
			} else {
				if (Constants.isChinese(c)) {
					cw = width1;
				} else {
					cw = width2;
				}
				if (x + cw > maxWidth) {
					x = 0;
					y += height;
					x += cw;
				} else {
					x += cw;
				}
			}
		}
		return y;
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		paramCanvas.drawColor(Color.TRANSPARENT);

		float ch = chineseWidth;
		float cw = commonWidth;
		float x = 0;
		float y = ch;
		int len = text.length();

		for (int i = 0; i < len; ++i) {
			char c = text.charAt(i);
			String ss = String.valueOf(c);
			float dw = 0;
			if ("\n".equals(ss)) {
				x = 0;
				y += ch;
			} else {
				if (Constants.isChinese(c)) {
					dw = ch;
				} else {
					dw = cw;
				}
				// Centres the glyph horizontally in its cell by splitting, on each side, half the
				// gap between the cell width and the measured glyph width.
				float dd = (dw - paint.measureText(ss)) / 2;
				if (x + dw > maxWidth) {
					x = 0;
					y += ch;
					paramCanvas.drawText(ss, x + dd, y, paint);
					LogUtil.d(TAG, "onDraw ---> " + "ss = " + ss + ",x = " + x + ",y = " + y);
					x += dw;
				} else {
					paramCanvas.drawText(ss, x + dd, y, paint);
					LogUtil.d(TAG, "onDraw ---> " + "ss = " + ss + ",x = " + x + ",y = " + y);
					x += dw;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		// Ignores the parent's measure specs. The width is always maxWidth, and the height comes
		// from the same wrapping rule onDraw uses.
		float height = mesureTextHeight(text, chineseWidth, commonWidth, maxWidth, chineseWidth);
		setMeasuredDimension((int) maxWidth, (int) height);
	}

	public void setText(String s) {
		text = s;
		requestLayout();
	}
}
