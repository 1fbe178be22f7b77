/*
 * Serializable store record holding names, type, an activation flag, region, address, telephone,
 * head, id, a location string and a raw distance value. Most fields can only be read; setters
 * exist just for activated, address, distance, id, type and name.
 */
package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.LocationUtil;

import java.io.Serializable;

public class Store implements Serializable {

	private static final long serialVersionUID = 1L;
	String sysname;
	String name;
	String type;
	boolean activated;
	String city;
	String district;
	String province;
	String address;
	String telephone;
	double distance;
	String location;
	String head;
	
	String id;
	
	public String getAddress() {
		return address;
	}
	
	public String getCity() {
		return city;
	}
	
	/**
	 * Scales the raw value and truncates: 0.01 × 111120 = 1111.2 returns 1111.
	 */
	public int getDistance() {
		return (int) (distance*111120);
	}

	public String getDistrict() {
		return district;
	}
	
	public String getHead() {
		return head;
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Calls LocationUtil.getLocation on the stored string on every call; no parsed result is kept.
	 */
	public double[] getLocation() {
		return LocationUtil.getLocation(location);
	}
	public String getName() {
		return name;
	}
	public String getProvince() {
		return province;
	}
	public String getSysname() {
		return sysname;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getType() {
		return type;
	}
	public boolean isActivated() {
		return activated;
	}
	
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Stores the int raw, without the scaling getDistance applies, so setDistance(5) followed by
	 * getDistance() returns 555600.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Same effect as setName.
	 */
	public void setStoreName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Keys for the store fields; no key exists for id, activated, distance or head.
	 */
	public static class FieldNames {
		public static String SYS_NAME = "sysname";
		public static String NAME = "name";
		public static String STORE_TYPE = "type";
		public static String PROVINCE = "province";
		public static String CITY = "city";
		public static String DISTRICT = "district";
		public static String ADDRESS = "address";
		public static String TELEPHONE = "telephone";
		public static String LOCATION = "location";
	}
}
