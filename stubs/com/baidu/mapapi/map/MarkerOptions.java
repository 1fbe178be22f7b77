/*
 * Stand-in for com.baidu.mapapi.map.MarkerOptions of the Baidu map SDK: the icon of a marker to
 * add (the stand-in map has no geometry, so position and z-index are not used).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}
}
