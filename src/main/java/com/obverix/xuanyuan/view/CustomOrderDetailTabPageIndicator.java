package com.obverix.xuanyuan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab indicator of the order detail screen; it works as CustomTabPageIndicator.
 */
public class CustomOrderDetailTabPageIndicator extends CustomTabPageIndicator {

	public CustomOrderDetailTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
