/*
 * Stand-in for the connectivity-changed event of the NetworkEvents library (not served): posted to EventBus by
 * NetworkEvents.
 */
package com.pwittchen.network.events.library.event;

import com.pwittchen.network.events.library.receiver.ConnectivityStatus;

public class ConnectivityChanged {
	private final ConnectivityStatus status;

	public ConnectivityChanged(ConnectivityStatus status) {
		this.status = status;
	}

	/** The new connectivity status. */
	public ConnectivityStatus getConnectivityStatus() {
		return status;
	}
}
