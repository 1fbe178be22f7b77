/*
 * Stands in for the Easemob IM SDK's com.easemob.EMConnectionListener (the SDK and its server can't be had).
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
