/*
 * Handler that, on any message, copies the location client's current fix into the activity's
 * currLocation and starts a reverse geocode of its coordinates through mSearch, whose listener
 * stores the result in res.
 */
package com.obverix.xuanyuan.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class LocationHandler extends Handler {

	final CorrectStoreInfoActivity activity;

	LocationHandler(CorrectStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		BDLocation result = activity.locationClient.getLocation();
		result.getLocType();
		
		activity.currLocation = activity.locationClient.getLocation();
		
		LatLng l = new LatLng(result.getLatitude(), result.getLongitude());
		activity.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(l));
	}
}
