/*
 * Not part of the Baidu SDK: the setting behind the location and geocoding stand-ins. A run or a
 * test gives the position with set(...); LocationClient delivers it as its fix and GeoCoder
 * answers with its address parts. With no setting (or after clear()) no fix is delivered.
 */
package com.baidu.location;

public final class LocationSetting {
	private static BDLocation position;

	/**
	 * locType as the Baidu SDK reports it: 61 GPS fix, 161 network fix. Address parts may be
	 * null; the address string is built from those given.
	 */
	public static void set(double latitude, double longitude, float radius, int locType,
			String province, String city, String district, String street, String streetNumber) {
		BDLocation l = new BDLocation();
		l.latitude = latitude;
		l.longitude = longitude;
		l.radius = radius;
		l.locType = locType;
		l.province = province;
		l.city = city;
		l.district = district;
		l.street = street;
		l.streetNumber = streetNumber;
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street, streetNumber }) {
			if (part != null) {
				sb.append(part);
			}
		}
		l.addrStr = sb.length() > 0 ? sb.toString() : null;
		position = l;
	}

	public static void clear() {
		position = null;
	}

	/** A new fix for the position set, or null when none is set. */
	public static BDLocation get() {
		BDLocation p = position;
		if (p == null) {
			return null;
		}
		BDLocation l = new BDLocation();
		l.latitude = p.latitude;
		l.longitude = p.longitude;
		l.radius = p.radius;
		l.locType = p.locType;
		l.addrStr = p.addrStr;
		l.province = p.province;
		l.city = p.city;
		l.district = p.district;
		l.street = p.street;
		l.streetNumber = p.streetNumber;
		return l;
	}
}
