/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK: one position fix. Fixes
 * come from LocationSetting; the project also builds its own with the three setters.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;

	double latitude;
	double longitude;
	float radius;
	float direction;
	int locType;
	String addrStr;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
