/*
 * Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu map SDK: the
 * address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds only the address detail, address and point given at construction; unlike the Baidu SDK's
 * result, it has no error code or POI list.
 */
public class ReverseGeoCodeResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	private final AddressComponent addressDetail;
	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(AddressComponent addressDetail, String address, LatLng location) {
		this.addressDetail = addressDetail;
		this.address = address;
		this.location = location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
