/*
 * Stand-in for com.baidu.mapapi.map.offline.MKOLUpdateElement of the Baidu map SDK: the download
 * state of one city package (size = bytes loaded, serversize = package size, ratio in percent).
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int UNDEFINED = 0;
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int size;
	public int serversize;
	public int status;
	public int ratio;
	public boolean update;
}
