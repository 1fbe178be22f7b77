/*
 * Stand-in for the NetworkEvents entry point (not served): while registered, each connectivity change is posted
 * to EventBus.getDefault() as a ConnectivityChanged event.
 */
package com.pwittchen.network.events.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.pwittchen.network.events.library.event.ConnectivityChanged;
import com.pwittchen.network.events.library.receiver.ConnectivityStatus;

import de.greenrobot.event.EventBus;

public class NetworkEvents {
	private static NetworkEvents instance;
	private final Context context;
	private boolean registered;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			EventBus.getDefault().post(new ConnectivityChanged(status()));
		}
	};

	private NetworkEvents(Context context) {
		this.context = context;
	}

	/** The one instance of the application: register() and unregister() may be called through different calls of getInstance(Context). A new application (a new run) gets a new one. */
	public static synchronized NetworkEvents getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) instance = new NetworkEvents(context.getApplicationContext());
		return instance;
	}

	public void register() {
		if (registered) return;
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registered = true;
	}

	public void unregister() {
		if (!registered) return;
		context.unregisterReceiver(receiver);
		registered = false;
	}

	// Wi-Fi has internet when the system has validated the network.
	private ConnectivityStatus status() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return ConnectivityStatus.OFFLINE;
		if (info.getType() != ConnectivityManager.TYPE_WIFI) return ConnectivityStatus.MOBILE_CONNECTED;
		NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
		return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
				? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET
				: ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET;
	}
}
