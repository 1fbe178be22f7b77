package com.obverix.xuanyuan.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obverix.xuanyuan.activity.bluetooth.BlueToothPrintActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Serial (SPP) link to a Bluetooth printer. A connect thread opens the RFCOMM socket; a connected
 * thread then writes what write() queues, in order. The handler hears BlueToothPrintActivity's
 * codes: MESSAGE_STATE_CHANGE (arg1 = STATE_*), MESSAGE_DEVICE_NAME once connected, and
 * MESSAGE_TOAST when connecting fails or the link breaks.
 */
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;

	public static final int STATE_CONNECTING = 2;

	public static final int STATE_CONNECTED = 3;

	private final Handler handler;

	private ConnectThread connectThread;

	private ConnectedThread connectedThread;

	private int state = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	private synchronized void setState(int state) {
		this.state = state;
		handler.obtainMessage(BlueToothPrintActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Drops any current link and connects to this device. */
	public synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(STATE_CONNECTING);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/** Queues bytes for the printer; nothing is sent while not connected. */
	public synchronized void write(byte[] out, int offset, int count) {
		if (state == STATE_CONNECTED) {
			connectedThread.queue.add(Arrays.copyOfRange(out, offset, offset + count));
		}
	}

	synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		// An attempt that stop() or a newer connect() replaced keeps no link.
		if (Thread.currentThread() != connectThread) {
			close(socket);
			return;
		}
		connectedThread = new ConnectedThread(socket);
		connectThread = null;
		connectedThread.start();
		Message msg = handler.obtainMessage(BlueToothPrintActivity.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BlueToothPrintActivity.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	synchronized void failed(String text) {
		// A thread that stop() or a newer connect() replaced reports nothing.
		if (Thread.currentThread() != connectThread && Thread.currentThread() != connectedThread) {
			return;
		}
		cancelThreads();
		Message msg = handler.obtainMessage(BlueToothPrintActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BlueToothPrintActivity.TOAST, text);
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(STATE_NONE);
	}

	private synchronized void cancelThreads() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	static void close(BluetoothSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class ConnectThread extends Thread {

		private final BluetoothDevice device;

		private volatile BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				connected(socket, device);
			} catch (IOException e) {
				failed("无法连接设备");
			}
		}

		void cancel() {
			close(socket);
		}
	}

	private class ConnectedThread extends Thread {

		private final BluetoothSocket socket;

		private final OutputStream out;

		final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

		ConnectedThread(BluetoothSocket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				while (true) {
					out.write(queue.take());
				}
			} catch (InterruptedException e) {
				// stop() or a new connect() ended this link.
			} catch (IOException e) {
				failed("设备连接已断开");
			}
		}

		void cancel() {
			interrupt();
			close(socket);
		}
	}
}
