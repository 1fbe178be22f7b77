/*
 * Lets the user pick a Bluetooth printer, keep a connection to it and print the message passed in
 * the launching intent. onStart asks for Bluetooth to be turned on if needed. setupChat then
 * creates the BluetoothService and reconnects to the address saved in the "BlueTooth" preferences.
 * The service reports back through mHandler, which updates the status text and button states.
 * Printing builds one copy per entry of the stored customer list, each headed by the company name
 * and "type-customer". Each copy is GB2312-encoded and written only while the service reports
 * state 3. Scan and preview open other screens whose results come back through onActivityResult.
 */
package com.obverix.xuanyuan.activity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.bluetooth.BluetoothService;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.PrintUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BlueToothPrintActivity extends CommonBaseActivity implements
		View.OnClickListener {

	// 用于activity返回时判断
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// handler消息类型
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// handler消息包含数据的key
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// 绑定打印机时传入的参数key
	public static final String PRINT_TYPE = "print_type";
	public static final String PRINT_MESSAGE = "print_message";

	// 打印分割线
	private static final String DIVIDER_LINE = "________________________________________";
	private static final String PRINT_CUSTOMERS = "PRINT_CUSTOMERS";
	/**
	 * Separator placed between customer names when the list is stored as one preference string,
	 * e.g. ["A","B"] is saved as "A3.1415B".
	 */
	private static final String PRINT_DIVIDER = "3.1415";

	// 已连接的蓝牙设备名称
	String mConnectedDeviceName = null;
	private StringBuffer mOutStringBuffer;
	// 本地蓝牙
	private BluetoothAdapter mBluetoothAdapter = null;
	// 蓝牙通信服务
	public static BluetoothService mService = null;

	// 打印按钮 预览打印 断开连接
	Button printBtn, previewBtn, disconnectBtn;
	// 连接状态
	TextView statusTxt;
	// 要打印的信息
	private String printMessage = null;

	// onCreate

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.blue_tooth_activity);
		this.setTitle("打印");
		this.findViewById(R.id.title_right_button).setOnClickListener(this);

		/** 获取BluetoothAdapter */
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 没有找到适配器显示提示信息然后关闭界面
		if (this.mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙不能使用！", Toast.LENGTH_LONG).show();
			finish();
		} else {
			printMessage = getIntent().getStringExtra(
					BlueToothPrintActivity.PRINT_MESSAGE);
			printBtn = (Button) this.findViewById(R.id.print);
			printBtn.setOnClickListener(this);
			previewBtn = (Button) this.findViewById(R.id.preview);
			previewBtn.setOnClickListener(this);
			disconnectBtn = (Button) this.findViewById(R.id.disconnect);
			disconnectBtn.setOnClickListener(this);
			statusTxt = (TextView) this.findViewById(R.id.status);

			this.findViewById(R.id.scan).setOnClickListener(this);
			
			ArrayList customers = new ArrayList();
			customers.add("客户联");
			// Overwrites the stored customer list for the current troop with the single entry
			// "客户联" every time the screen is created. Print and preview therefore produce one copy
			// unless the list is changed afterwards.
			this.saveCustomerConfig(customers);
		}

	}

	/**
	 * Returns the saved device address, or an empty string when none was saved;
	 * saveDefaultDeviceAddress writes it under the same key.
	 */
	private String getDefaultDeviceAddress() {
		return this.getSharedPreferences("BlueTooth", Activity.MODE_PRIVATE)
				.getString("BlueTooth", "");
	}

	private String getDefaultDeviceName() {
		return this.getSharedPreferences("BlueTooth", Activity.MODE_PRIVATE)
				.getString("DeviceName", "");
	}

	private void saveDefaultDeviceAddress(String address, String name) {
		SharedPreferences preferences = this.getSharedPreferences("BlueTooth",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("BlueTooth", address);
		editor.putString("DeviceName", name);
		editor.commit();
	}

	// onStart
	@Override
	public void onStart() {
		super.onStart();
		// 如果BT不是打开的则请求打开
		if (!this.mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else if (this.mService == null)
			setupChat();
	}

	/**
	 * Creates the service bound to mHandler. If an address was saved earlier, it starts connecting
	 * to it and uses the saved name in the status text.
	 */
	private void setupChat() {

		this.mService = new BluetoothService(this, this.mHandler);
		this.mOutStringBuffer = new StringBuffer("");
		String address = this.getDefaultDeviceAddress();
		if (!StringUtil.isEmptyString(address)) {
			BluetoothDevice con_dev = this.mBluetoothAdapter
					.getRemoteDevice(address);
			if (con_dev != null) {
				this.mConnectedDeviceName = this.getDefaultDeviceName();
				this.mService.connect(con_dev);
				this.statusTxt.setText("正在连接到");
				this.statusTxt.append(this.mConnectedDeviceName);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			this.mService.stop();
		}
		this.mService = null;
	}

	private void sendMessage(String message) {
		// 检查是否已经连接上了打印设备（状态3为已连接）
		if (this.mService.getState() != 3) {
			Toast.makeText(this, "您当前未连接蓝牙打印机", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// An empty message writes nothing.
		if (message.length() > 0) {
			// 用GB2312进行编码
			byte[] send;
			try {
				send = message.getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {
				// 如果不支持则使用系统默认编码方式
				send = message.getBytes();
			}
			this.mService.write(send, 0, send.length);
		}
	}

	// 打印结果处理
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// arg1 carries the service state: 3 is connected, 2 is connecting, and 1 or 0
				// count as not connected. Print and disconnect stay disabled here until a
				// device-name message arrives.
				switch (msg.arg1) {
				case 3: // 已连接
					statusTxt.setText("设备已连接到");
					statusTxt.append(mConnectedDeviceName);
					break;
				case 2: // 正在连接
					printBtn.setEnabled(false);
					disconnectBtn.setEnabled(false);
					statusTxt.setText("正在连接到");
					statusTxt.append(mConnectedDeviceName);
					break;
				case 1:
				case 0: // 未连接
					printBtn.setEnabled(false);
					disconnectBtn.setEnabled(false);
					statusTxt.setText("没有连接设备");
					break;
				}
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				break;
			// Only this message re-enables print, preview and disconnect; a state change to 3 on
			// its own leaves the buttons as they were.
			case MESSAGE_DEVICE_NAME:
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"连接到" + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				statusTxt.setText("设备已连接到");
				statusTxt.append(mConnectedDeviceName);
				printBtn.setEnabled(true);
				previewBtn.setEnabled(true);
				disconnectBtn.setEnabled(true);
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The preview screen is also started with this request code, so its result comes through
		// here too. A connection is attempted only when the result carries a device address.
		case REQUEST_CONNECT_DEVICE:
			// 从DeviceListActivity返回结果
			if (resultCode == Activity.RESULT_OK) {
				// 获取设备的MAC地址
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				String name = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_NAME);
				// 得到蓝牙设备对象
				if (address != null) {
					BluetoothDevice con_dev = mBluetoothAdapter
							.getRemoteDevice(address);
					// The choice is saved before connecting, so the next setupChat reconnects to
					// this printer automatically.
					this.saveDefaultDeviceAddress(address, name);
					// 试图连接到设备
					mConnectedDeviceName = name;
					mService.connect(con_dev);
					statusTxt.setText("正在连接到");
					statusTxt.append(mConnectedDeviceName);
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// 当请求打开蓝牙结果返回时
			if (resultCode == Activity.RESULT_OK) {
				// 这时蓝牙打开成功则初始化创建
				setupChat();
			} else {
				// 如果没有打开则提示并推出
				Toast.makeText(this, "您当前没有启用蓝牙或者启用蓝牙失败",
						Toast.LENGTH_SHORT).show();
				statusTxt.setText("您当前没有启用蓝牙或者启用蓝牙失败");
				finish();
			}
			break;
		}
	}

	private String getPrintType() {
		return this.getIntent().getStringExtra(
				BlueToothPrintActivity.PRINT_TYPE);
	}

	private String getCustomerPrintMessage(String type) {
		// Builds the heading from the company name, passing density × 14 (28.0 on a density-2
		// screen) and the print_message_size dimension.
		String content = PrintUtil.getCompanyNamePrintText(TroopHelper
				.getInstance(app).getTroop().getCompany(),
				this.getResources().getDisplayMetrics().density * 14,
				this.getResources().getDimensionPixelSize(R.dimen.print_message_size));
		// type arrives from onClick as "printType-customer"; when it is not empty, a second
		// heading is added for it before the message body.
		if (!StringUtil.isEmptyString(type)) {
			content = content + PrintUtil.getCompanyNamePrintText(type,
					this.getResources().getDisplayMetrics().density * 14,
					this.getResources().getDimensionPixelSize(R.dimen.print_message_size));
		}

		return content + this.printMessage;

	}

	private ArrayList getCustomerNameList(String tuoopId) {
		SharedPreferences preferences = this.getSharedPreferences(
				PRINT_CUSTOMERS, Activity.MODE_PRIVATE);

		// The key joins PRINT_CUSTOMERS with the troop id from TroopHelper, so each troop keeps
		// its own list.
		String config = preferences.getString(PRINT_CUSTOMERS
				+ TroopHelper.getInstance(app).getTroopId(), "");
		ArrayList customers;
		// With nothing stored, the list holds one empty name, so one copy is still printed, headed
		// "type-".
		if (StringUtil.isEmptyString(config)) {
			customers = new ArrayList();
			customers.add("");
		} else {
			String arr[] = config.split(PRINT_DIVIDER);
			customers = new ArrayList();
			for (String t : arr) {
				customers.add(t);
			}
		}
		return customers;
	}
	
	/**
	 * Joins the names with PRINT_DIVIDER and adds no trailing separator; a null list stores an
	 * empty string.
	 */
	private void saveCustomerConfig(ArrayList customers){
		String config="";
		if(customers != null){
			int size=customers.size();
			for(int i=0;i < size;i++){
				config+=customers.get(i);
				if(size-1!=i){
					config+=PRINT_DIVIDER;
				}
			}
		}
		SharedPreferences preferences = this.getSharedPreferences(
				PRINT_CUSTOMERS, Activity.MODE_PRIVATE);
     SharedPreferences.Editor editor = preferences.edit();
     editor.putString(PRINT_CUSTOMERS
				+ TroopHelper.getInstance(app).getTroopId(), config);
     editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan:
			Intent intent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.preview:
			Intent preview = new Intent(this, PrintPreviewActivity.class);
			// Concatenates the customer copies one after another, so the preview shows the text
			// print would send, without the blank lines print adds between copies.
			String multiMessage = "";
			ArrayList customers = getCustomerNameList(TroopHelper
					.getInstance(app).getTroopId());
			if (customers != null) {
				for (String customer : (ArrayList<String>) customers) {
					multiMessage += getCustomerPrintMessage(getPrintType()
							+ '-' + customer);
				}
			}
			preview.putExtra("PRINT_MESSAGE",
					multiMessage);
			startActivityForResult(preview, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.print:
			// Marks the result as OK for the caller as soon as printing starts, before any write
			// is confirmed.
			this.setResult(Activity.RESULT_OK);

			ArrayList customers1 = getCustomerNameList(TroopHelper
					.getInstance(app).getTroopId());
			if (customers1 != null) {
				for (String customer : (ArrayList<String>) customers1) {
					String tmp = getCustomerPrintMessage(getPrintType() + '-'
							+ customer);
					// Each copy is sent separately with two newlines after it, and sendMessage
					// checks the connection again for every copy.
					sendMessage(tmp + "\n\n");
				}
			}
			break;
		case R.id.disconnect:
			// Stops the connection but leaves mService set, so onStart will not create a new
			// service.
			if (mService != null) {
				this.mService.stop();
			}
			break;
		case R.id.title_right_button:
			Intent intent2=new Intent(this, PrintSettingActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void handleRight() {

	}

}
