/*
 * onDraw rebuilds a circular clip from the current view size every frame, lets SmartImageView draw
 * inside it, then strokes the border ring when the width is positive. The setters only change the
 * paint and redraw.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * Web image drawn inside the largest circle that fits the view, with an optional ring of the
 * border colour and width around it.
 */
public class CircleImageView extends SmartImageView {

	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth = 0;

	public CircleImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The path is reset first so circles from earlier frames or sizes don't pile up.
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// save/restore limits the clip to the image, so the ring drawn afterwards is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so the radius is pulled in by half the width to
			// keep the ring inside the view: a 100px view with a 4px border gives radius 48, a
			// ring from 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
