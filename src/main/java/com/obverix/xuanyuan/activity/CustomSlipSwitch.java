package com.obverix.xuanyuan.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap toggles it (when enabled) and reports the new state to the listener;
 * updateSwitchState sets the state without reporting. It draws the on or off background with the
 * slip button at the right (on) or left (off) end; without images from setImageResource it draws
 * a rounded track, green when on, with a white knob.
 */
public class CustomSlipSwitch extends View {

	private Bitmap switchOnBkg;
	private Bitmap switchOffBkg;
	private Bitmap slipSwitchButton;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomSlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipSwitchButton) {
		this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		this.slipSwitchButton = BitmapFactory.decodeResource(getResources(), slipSwitchButton);
		requestLayout();
		invalidate();
	}

	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	public boolean performClick() {
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switchOnBkg != null) {
			setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());
		} else {
			float density = getResources().getDisplayMetrics().density;
			setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
					resolveSize((int) (30 * density), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (switchOnBkg != null) {
			canvas.drawBitmap(isSwitchOn ? switchOnBkg : switchOffBkg, 0, 0, null);
			float left = isSwitchOn ? getWidth() - slipSwitchButton.getWidth() : 0;
			canvas.drawBitmap(slipSwitchButton, left, 0, null);
			return;
		}
		float radius = getHeight() / 2f;
		paint.setColor(isSwitchOn ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isSwitchOn ? getWidth() - radius : radius, radius, radius - 2, paint);
	}

	public static interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
