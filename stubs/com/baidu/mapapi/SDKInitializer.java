/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK. The stand-in map needs no
 * engine, key or native library, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
