/*
 * Stand-in for com.baidu.location.BDNotifyListener of the Baidu location SDK (distance alerts). The
 * project subclasses it but never registers one, so nothing calls it.
 */
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
