/*
 * Tests Bluetooth printing reached from the car-sale, store-order and order-detail screens, using
 * Robolectric's shadowed Bluetooth adapter and socket. Before each test the backend starts, a
 * fixed location is set, BLUETOOTH_CONNECT is granted, the adapter is enabled and one named
 * printer is registered as the only bonded device. The tests follow each started intent by hand:
 * they build the next activity from it and pass results back with receiveResult. preview collects
 * the text the preview view draws on a shadow canvas, and printed reads the bytes written to the
 * printer's socket until the expected closing text arrives or ten seconds pass.
 */
package com.obverix.xuanyuan.activity.bluetooth;

import static com.obverix.xuanyuan.AppTestSupport.app;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitStarted;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.CarSaleJobTest;
import com.obverix.xuanyuan.activity.CustomSlipSwitch;
import com.obverix.xuanyuan.activity.ManageOrderDetailActivity;
import com.obverix.xuanyuan.activity.ManageOrderListActivity;
import com.obverix.xuanyuan.activity.StoreCarOrderActivity;
import com.obverix.xuanyuan.activity.StoreDetailActivity;
import com.obverix.xuanyuan.activity.StoreOrderActivity;
import com.obverix.xuanyuan.activity.StoreOrderJobTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Printing on a paired Bluetooth printer (the shadowed adapter and socket), reached from the order screens. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {
	/**
	 * The bonded printer set up for each test; printed() opens its socket to read what the app
	 * sent.
	 */
	private BluetoothDevice printer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startBackend();
		// The store screens are used with this fixed location; tearDown clears it again.
		LocationSetting.set(39.9140, 116.4180, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "1号");
		// Android's Bluetooth calls need this permission on newer API levels.
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("票据打印机");
		// The bonded set is what the device list offers, so this printer is its only entry.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(printer)));
	}

	@After
	public void tearDown() {
		BackendServer.stop();
		LocationSetting.clear();
	}

	@Test
	public void carSalePrintsTheCustomerCopyOnThePickedPrinter() throws Exception {
		StoreDetailActivity detail = CarSaleJobTest.storeDetail(AppTestSupport.openMain("13900000002", "123456"));
		final StoreCarOrderActivity car = CarSaleJobTest.openCarSale(detail);
		CarSaleJobTest.search(car, "绿茶");
		CarSaleJobTest.fillLine(car, 0, "2", "45");
		car.findViewById(R.id.store_order_commit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the order starts the print screen for a result; idling lets that start
		// happen.
		shadowOf(Looper.getMainLooper()).idle();
		// Kept so the print screen's result can later be delivered against this same request.
		IntentForResult printIntent = shadowOf(car).getNextStartedActivityForResult();
		final BlueToothPrintActivity print = Robolectric.buildActivity(BlueToothPrintActivity.class, printIntent.intent).setup().get();

		print.findViewById(R.id.print).performClick();
		// Printing before any printer is connected only shows a toast.
		assertEquals("您当前未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());

		print.findViewById(R.id.scan).performClick();
		IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.new_devices);
		// The device list shows each device as its name and address on two lines.
		assertEquals("票据打印机\n00:11:22:33:44:55", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		// Robolectric does not deliver the picked device to the print screen, so the result is
		// handed over here.
		shadowOf(print).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		// The connection is made after the result arrives; the print button becomes enabled once
		// it is up.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return print.findViewById(R.id.print).isEnabled();
			}
		});
		assertEquals("设备已连接到票据打印机", ((TextView) print.findViewById(R.id.status)).getText().toString());

		String preview = preview(print);
		assertTrue(preview, preview.contains("常规单-客户联") && preview.contains("门店：华联超市东单店")
				&& preview.contains("绿茶500ml500ml/1*5*3") && preview.contains("总金额：90.00"));

		print.findViewById(R.id.title_right_button).performClick();
		Intent settingsIntent = shadowOf(print).getNextStartedActivity();
		PrintSettingActivity settings = Robolectric.buildActivity(PrintSettingActivity.class, settingsIntent).setup().get();
		// The switch is flipped and saved; rebuilding the settings screen from the same intent
		// then checks that the value was kept.
		settings.findViewById(R.id.switch_1).performClick();
		settings.findViewById(R.id.titleBtnRight).performClick();
		settings = Robolectric.buildActivity(PrintSettingActivity.class, settingsIntent).setup().get();
		assertTrue(((CustomSlipSwitch) settings.findViewById(R.id.switch_1)).getSwitchState());

		print.findViewById(R.id.print).performClick();
		// The salesperson line is the text expected to arrive last, so printed() reads until it is
		// there.
		String printed = printed("业务员：王业务");
		assertTrue(printed, printed.contains("示例食品有限公司") && printed.contains("常规单-客户联")
				&& printed.contains("绿茶500ml500ml/1*5*3\n") && printed.contains("总金额：90.00"));

		// The print screen's result goes back to the car-sale screen, after which committing again
		// uploads the order.
		shadowOf(car).receiveResult(printIntent.intent, shadowOf(print).getResultCode(), shadowOf(print).getResultIntent());
		car.findViewById(R.id.store_order_commit).performClick();
		waitFinishing(car);
		assertEquals("订单上传成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeOrderAndOrderDetailOpenThePrintScreen() throws Exception {
		Activity main = AppTestSupport.openMain("13900000002", "123456");
		final StoreDetailActivity detail = CarSaleJobTest.storeDetail(main);
		detail.findViewById(R.id.store_detail_order_layout).performClick();
		waitStarted(detail);
		StoreOrderActivity order = (StoreOrderActivity) next(detail);
		// Switches the store order screen to the return order type before printing.
		StoreOrderJobTest.pick(order, R.id.order_status_view, "退货单");
		order.findViewById(R.id.bluethooth_print).performClick();
		String preview = preview((BlueToothPrintActivity) next(order));
		assertTrue(preview, preview.contains("退货单-客户联") && preview.contains("门店：华联超市东单店"));

		final StoreCarOrderActivity car = CarSaleJobTest.openCarSale(detail);
		CarSaleJobTest.search(car, "绿茶");
		CarSaleJobTest.fillLine(car, 0, "2", "45");
		CarSaleJobTest.sendWithoutPrinting(car);
		main.findViewById(R.id.main_tab_sales).performClick();
		main.findViewById(R.id.sale_order_layout).performClick();
		// The car order sent above is listed here, among the management tab's orders.
		final Activity orders = (ManageOrderListActivity) next(main);
		// the car order was filed as 0: the second tab (the first holds the orders waiting for approval)
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_pages);
		pager.setCurrentItem(1);
		// One-element array so the anonymous Callable can hand the found list out.
		final ListView[] list = new ListView[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// instantiateItem gives the adapter's fragment for page 1; its view stays null
				// until the fragment has been created.
				android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1);
				list[0] = page.getView() == null ? null : listShowing(page.getView(), "华联超市东单店");
				return list[0] != null;
			}
		});
		// Only the row showing the store is clicked, by its adapter position.
		for (int i = 0; i < list[0].getChildCount(); i++) {
			if (texts(list[0].getChildAt(i)).contains("华联超市东单店")) {
				shadowOf(list[0]).performItemClick(list[0].getPositionForView(list[0].getChildAt(i)));
				break;
			}
		}
		final ManageOrderDetailActivity orderDetail = (ManageOrderDetailActivity) next(orders);
		// The detail is loaded after the screen opens, so the test waits for the product name
		// before opening the print screen.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(orderDetail.getWindow().getDecorView()).contains("绿茶500ml");
			}
		});
		orderDetail.findViewById(R.id.titleBtnRight).performClick();
		preview = preview((BlueToothPrintActivity) next(orderDetail));
		assertTrue(preview, preview.contains("常规单-客户联") && preview.contains("绿茶500ml500ml/1*5*3")
				&& preview.contains("总金额：90.00"));
	}

	/** Opens the print screen's preview and returns the text its PrintPreviewView draws. */
	static String preview(BlueToothPrintActivity print) {
		print.findViewById(R.id.preview).performClick();
		PrintPreviewActivity preview = Robolectric.buildActivity(PrintPreviewActivity.class,
				shadowOf(print).getNextStartedActivityForResult().intent).setup().get();
		// A Canvas with no bitmap is enough: the shadow records each drawText call for the loop
		// below.
		Canvas canvas = new Canvas();
		preview.findViewById(R.id.print_preview).draw(canvas);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			// Drawn texts are joined in the order drawn, with nothing between them.
			shown.append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return shown.toString();
	}

	/** What the printer received (GB2312) up to the text expected at the end, read from the shadowed SPP socket. */
	String printed(String last) throws Exception {
		// The standard Serial Port Profile UUID; the shadow socket's output sink yields whatever
		// the app wrote to that socket.
		InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + 10000;
		// The whole buffer is decoded again on each pass, so a multi-byte character counts only
		// after all its bytes have arrived.
		while (!new String(bytes.toByteArray(), "GB2312").contains(last) && System.currentTimeMillis() < end) {
			if (sink.available() > 0) {
				// Reads one byte at a time when some are waiting, otherwise sleeps 20 ms, until
				// the text appears or the 10-second deadline passes.
				bytes.write(sink.read());
			} else {
				Thread.sleep(20);
			}
		}
		// Returns what arrived even after a timeout, so the caller's assertion shows the partial
		// text.
		return new String(bytes.toByteArray(), "GB2312");
	}

	/** The list under root whose rows show this text, or null. */
	static ListView listShowing(View root, String text) {
		// A ListView is a ViewGroup too, so when its rows lack the text its children are still
		// searched below.
		if (root instanceof ListView && texts(root).contains(text)) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			// Depth-first over the children, returning the first match found.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = listShowing(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// No list under root shows the text.
		return null;
	}
}
