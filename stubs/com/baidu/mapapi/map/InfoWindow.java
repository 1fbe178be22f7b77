/*
 * Stand-in for com.baidu.mapapi.map.InfoWindow of the Baidu map SDK: a bubble image with a click
 * listener (the stand-in map has no geometry, so the point and offset are not used).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmap;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.listener = listener;
	}
}
