package com.obverix.xuanyuan;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The application's one location source. While started it keeps the latest fix and tells the
 * Handler given to start() with an empty message (what 0) after each fix, so the Handler can read
 * getLocation() without a null check. Only one Handler listens at a time.
 */
public class MTLocationClient implements BDLocationListener {

	private LocationClient client;
	private BDLocation location;
	private Handler handler;

	public MTLocationClient(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		// Baidu coordinates, as the maps and the stored store locations use.
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		client.setLocOption(option);
	}

	public void start(Handler handler) {
		this.handler = handler;
		client.start();
	}

	public void stop() {
		client.stop();
		handler = null;
	}

	/**
	 * The latest fix, kept after stop(); null until the first one arrives.
	 */
	public BDLocation getLocation() {
		return location;
	}

	public String getCity() {
		return location == null ? null : location.getCity();
	}

	/**
	 * The current point as the server takes it, [longitude, latitude]; null without a fix.
	 */
	public double[] offsetPoint() {
		if (location == null) {
			return null;
		}
		return new double[] { location.getLongitude(), location.getLatitude() };
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		this.location = location;
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
