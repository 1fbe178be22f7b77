/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK: an image for a marker
 * or info window, either a drawable resource or a drawn Bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	void showIn(ImageView view) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(resourceId);
		}
	}
}
