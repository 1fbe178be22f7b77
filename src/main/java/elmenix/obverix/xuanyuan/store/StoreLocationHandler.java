/*
 * Handler that takes the latest location from the fragment's location client, stores it on the
 * fragment and the application, and refreshes the shown address. When the relevant fix has no
 * address string it starts a reverse geocode of the client's coordinates through the fragment's
 * geoCoder. A message with what == 1 always triggers a fresh nearby-store search; other messages
 * trigger one only while autoLocate is set and the fix is GPS, and autoLocate is then cleared so
 * that happens once.
 */
package elmenix.obverix.xuanyuan.store;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

class StoreLocationHandler extends Handler {

	final MainStoreFragment fragment;

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * must be created on a thread that has one.
	 */
	StoreLocationHandler(MainStoreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtil.d(this.fragment.LOG_TAG, "----handleMessage-----START");
		super.handleMessage(msg);

		// On the first fix the client's location is checked for an address; on later fixes the
		// previously stored location is checked, and in both cases the client's coordinates are
		// geocoded.
		if (this.fragment.currentLocation == null) {
			BDLocation location = this.fragment.locationClient.getLocation();
			// location is used without a null check, so the client must already hold a location
			// when this runs.
			if (StringUtil.isEmptyString(location.getAddrStr())) {
				// Reverse Geo Code
				LatLng point = new LatLng(location.getLatitude(), location
						.getLongitude());
				this.fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		} else {
			if (StringUtil.isEmptyString(this.fragment.currentLocation.getAddrStr())) {
				BDLocation location = this.fragment.locationClient.getLocation();
				// Reverse Geo Code
				LatLng point = new LatLng(location.getLatitude(), location
						.getLongitude());
				this.fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		}

		this.fragment.currentLocation = this.fragment.locationClient.getLocation();
		this.fragment.app.setLocation(this.fragment.currentLocation);
		this.fragment.setAddress();

		if (this.fragment.currentLocation != null) {
			if (this.fragment.autoLocate) {
				// Excluding what == 1 keeps one message from starting two searches, since the
				// switch below already searches for that case.
				if (msg.what != 1 && this.fragment.currentLocation.getLocType() == BDLocation.TypeGpsLocation) {
					// 自动重新搜索
					this.fragment.autoLocate = false;
					this.fragment.refreshing = true;
					this.fragment.search(null);
				}
			}

			LogUtil.log("--------------------------------");
			LogUtil.log("currentAddress--->" + this.fragment.currentLocation.getAddrStr());
			LogUtil.log(this.fragment.currentLocation.getLongitude() + ","
					+ this.fragment.currentLocation.getLatitude() + ","
					+ this.fragment.currentLocation.getLocType());
		}

		switch (msg.what) {
		case 1:
			// 搜索周围门店
			this.fragment.refreshing = true;
			this.fragment.search(null);
			break;
		}
		LogUtil.d(this.fragment.LOG_TAG, "----handleMessage-----END");
	}
}
