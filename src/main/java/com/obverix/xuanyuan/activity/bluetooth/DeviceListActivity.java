/*
 * Fills one list from two sources, the bonded devices at start and ACTION_FOUND broadcasts during
 * a scan, both through addDevice. addDevice keeps devices and the adapter's rows in step, so a
 * tapped row's position indexes devices directly. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obverix.xuanyuan.activity.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices, adds the ones a scan (right button) finds, and returns the
 * tapped one's address and name with RESULT_OK.
 */
public class DeviceListActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	public static final String EXTRA_DEVICE_NAME = "device_name";

	private BluetoothAdapter btAdapter;

	private ArrayAdapter<String> listAdapter;

	// Same order as the list rows.
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	/**
	 * Receives only the filter's two actions, so anything other than ACTION_FOUND means discovery
	 * finished, which puts the title back.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else {
				setTitle("选择打印机");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_device_list);
		setTitle("选择打印机");
		setRightInfo("扫描");

		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.new_devices);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : btAdapter.getBondedDevices()) {
			addDevice(device);
		}

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
	}

	final void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality is by address, so a bonded device that the scan finds again is
		// not listed twice.
		if (!devices.contains(device)) {
			devices.add(device);
			listAdapter.add(device.getName() + "\n" + device.getAddress());
		}
	}

	@Override
	protected void handleRight() {
		// The title stays on scanning until the receiver sees discovery finish.
		setTitle("正在扫描…");
		btAdapter.startDiscovery();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stops any running scan before the chosen device is handed back.
		btAdapter.cancelDiscovery();
		BluetoothDevice device = devices.get(position);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
		intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops a scan still running when the screen closes without a choice.
		btAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}
}
