/*
 * Stand-in for com.baidu.mapapi.map.MapStatus of the Baidu map SDK: the camera target.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
