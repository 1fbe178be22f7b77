/*
 * Stand-in for the connectivity status of the NetworkEvents library (not served, name as the project's code has it).
 */
package com.pwittchen.network.events.library.receiver;

public enum a_2 {
	WIFI_CONNECTED,
	WIFI_CONNECTED_HAS_INTERNET,
	WIFI_CONNECTED_HAS_NO_INTERNET,
	MOBILE_CONNECTED,
	OFFLINE
}
