package com.obverix.xuanyuan;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

/**
 * Sets up the map SDK once for the application, before any screen inflates a MapView.
 */
public class MTMapManager {

	public MTMapManager(Context context) {
		SDKInitializer.initialize(context);
	}
}
