/*
 * Stand-in for the connectivity status of the NetworkEvents library (not served).
 */
package com.pwittchen.network.events.library.receiver;

public enum ConnectivityStatus {
	WIFI_CONNECTED,
	WIFI_CONNECTED_HAS_INTERNET,
	WIFI_CONNECTED_HAS_NO_INTERNET,
	MOBILE_CONNECTED,
	OFFLINE
}
