/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCoder of the Baidu map SDK. A reverse geocode
 * answers on the main looper with the address parts of com.baidu.location.LocationSetting, whatever
 * the point asked; with no setting it answers null (as with no network).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationSetting;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			public void run() {
				BDLocation place = LocationSetting.get();
				ReverseGeoCodeResult result = null;
				if (place != null) {
					ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
					detail.province = place.getProvince();
					detail.city = place.getCity();
					detail.district = place.getDistrict();
					detail.street = place.getStreet();
					detail.streetNumber = place.getStreetNumber();
					result = new ReverseGeoCodeResult(detail, place.getAddrStr(), option.location);
				}
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
