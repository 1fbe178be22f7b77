/*
 * Stand-in for com.baidu.mapapi.map.offline.MKOfflineMapListener of the Baidu map SDK: download
 * state callbacks of an MKOfflineMap.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int cityId);
}
