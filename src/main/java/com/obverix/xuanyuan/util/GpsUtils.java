/*
 * Checks whether the GPS provider is on and opens the system location settings so the user can
 * turn it on.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtils {

	/** GPS 是否打开 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 打开系统的位置设置，由用户开启 GPS */
	public static void openGPS(Context context) {
		// Nothing is switched on here; the user has to do it on the settings screen.
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
