/*
 * Stand-in for the NetworkEvents entry point (not served, name as the project's code has it): while registered,
 * each connectivity change is posted to EventBus.getDefault() as a connectivity-changed event.
 */
package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.pwittchen.network.events.library.b.a_2;

import de.greenrobot.event.EventBus;

public class b_2 {
	private static b_2 instance;
	private final Context context;
	private boolean registered;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			EventBus.getDefault().post(new a_2(status()));
		}
	};

	private b_2(Context context) {
		this.context = context;
	}

	/** The one instance of the application: register() and a() may be called through different calls of a(Context). */
	public static synchronized b_2 a(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) instance = new b_2(context.getApplicationContext());
		return instance;
	}

	public void register() {
		if (registered) return;
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registered = true;
	}

	/** Unregisters. */
	public void a() {
		if (!registered) return;
		context.unregisterReceiver(receiver);
		registered = false;
	}

	// Wi-Fi has internet when the system has validated the network.
	private com.pwittchen.network.events.library.receiver.a_2 status() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return com.pwittchen.network.events.library.receiver.a_2.OFFLINE;
		if (info.getType() != ConnectivityManager.TYPE_WIFI) return com.pwittchen.network.events.library.receiver.a_2.MOBILE_CONNECTED;
		NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
		return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
				? com.pwittchen.network.events.library.receiver.a_2.WIFI_CONNECTED_HAS_INTERNET
				: com.pwittchen.network.events.library.receiver.a_2.WIFI_CONNECTED_HAS_NO_INTERNET;
	}
}
