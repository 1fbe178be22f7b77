/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK. Only the scan
 * span changes what the stand-in LocationClient does; it always reports bd09ll coordinates.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
