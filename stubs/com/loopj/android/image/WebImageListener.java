/*
 * Stand-in for com.loopj.android.image.WebImageListener (not served): told when a SmartImageView's load ends.
 */
package com.loopj.android.image;

import android.graphics.Bitmap;

public interface WebImageListener {
	/** bitmap is the loaded picture, or null when the load failed. */
	void onComplete(SmartImageView view, Bitmap bitmap);
}
