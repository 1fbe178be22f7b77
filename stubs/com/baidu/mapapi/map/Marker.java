/*
 * Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK: a marker added to a BaiduMap,
 * carrying the caller's extra Bundle.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
