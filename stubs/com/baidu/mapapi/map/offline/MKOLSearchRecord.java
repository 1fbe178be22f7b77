/*
 * Stand-in for com.baidu.mapapi.map.offline.MKOLSearchRecord of the Baidu map SDK: a city package
 * found by MKOfflineMap.searchCity.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
}
