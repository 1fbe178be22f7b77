/*
 * Drives the near-expiry stock report screen against a local backend as a salesman who has just
 * checked in at one store. Each test opens ReportInventoryActivity afresh through open(), finds
 * goods through search() and the popup that results() waits for, and adds a line with pick(). It
 * then submits with the title bar's right button and reopens the screen to read back what the
 * server kept. rows() and row() lay out a list before reading it, so the assertions see the rows
 * currently on screen. Each row's texts are joined with "|", and each row starts with its delete
 * label.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.DateUtil;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Near-expiry stock: report it from a store after check-in, then review the last report. */
@RunWith(RobolectricTestRunner.class)
public class StoreReportJobTest {
	// the store as the store list hands it to StoreDetailActivity, which passes it on after a check-in
	static final String STORE = "{\"id\":\"31\",\"name\":\"华联超市东单店\",\"type\":\"大中型超市\",\"sysname\":\"华联\",\"activated\":true,"
			+ "\"province\":\"北京市\",\"city\":\"北京市\",\"district\":\"东城区\",\"address\":\"东单北大街1号\",\"location\":\"POINT(116.4180 39.9140)\"}";

	/**
	 * The store every test hands to the report screen, parsed once per test from STORE.
	 */
	Store store;

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so each test starts with its own backend, login and troop.
		store = salesmanAtStore();
	}

	/** Starts the backend, logs salesman 王业务 in, lets MainActivity load his troop, and gives the store he checked in at. */
	static Store salesmanAtStore() throws Exception {
		AppTestSupport.startBackend();
		Intent main = AppTestSupport.logIn("13900000002", "123456");
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Blocks until MainActivity's troop load has filled TroopHelper. Reporting before that
		// point would run without a troop.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(AppTestSupport.app()).getTroop() != null;
			}
		});
		// The store is parsed from the JSON constant, not fetched, so it matches what the store
		// list would pass.
		return Util.genEntity(STORE, Store.class);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void reportsNearExpiryStockAndKeepsTheList() throws Exception {
		ReportInventoryActivity report = open();
		search(report, "矿泉水");
		pick("矿泉水550ml", "3");
		// Reports a camera on the device, which the test needs before the scan button opens
		// ZBarScannerActivity, as the next assertion checks.
		shadowOf(AppTestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		report.findViewById(R.id.search_scan).performClick();
		Intent scan = shadowOf(report).getNextStartedActivity();
		assertEquals(ZBarScannerActivity.class.getName(), scan.getComponent().getClassName());
		// Hands the scanner's result straight back to the report screen as a barcode. The next
		// pick expects 绿茶500ml to head the results it brings up.
		shadowOf(report).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567915"));
		pick("绿茶500ml", "2");
		// The newer line comes first: 绿茶 with 2箱 and today's date, then 矿泉水 with 3箱.
		assertTrue(rows(report, R.id.swipe).contains("绿茶500ml|500ml/1*5*3|2箱|" + today() + "|删除|矿泉水550ml|550ml/1*1*24|3箱|"));

		report.findViewById(R.id.titleBtnRight).performClick();
		// Submitting closes the screen on success, and the toast is read only after that.
		waitFinishing(report);
		assertEquals("临期库存上报成功", ShadowToast.getTextOfLatestToast());
		// the screen opened again lists the goods last reported, their counts to fill in anew
		String again = rows(open(), R.id.swipe);
		// Both goods come back at 0箱. The history keeps which goods were reported but not their
		// counts.
		assertTrue(again, again.contains("矿泉水550ml|550ml/1*1*24|0箱|") && again.contains("绿茶500ml|500ml/1*5*3|0箱|"));
	}

	@Test
	public void productionDateInTheFutureIsRefused() throws Exception {
		ReportInventoryActivity report = open();
		search(report, "矿泉水");
		results("矿泉水550ml").getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) dialog.findViewById(R.id.picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		// Moving the picker to tomorrow is refused at once, without pressing OK.
		assertEquals("生产日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		// The dialog's shown date stays today rather than taking the refused one.
		assertEquals(today(), ((TextView) dialog.findViewById(R.id.tx_cur)).getText().toString());
	}

	@Test
	public void reviewsTheLastReportEditsDeletesAndSavesAll() throws Exception {
		ReportInventoryActivity report = open();
		search(report, "矿泉水");
		pick("矿泉水550ml", "3");
		search(report, "绿茶");
		pick("绿茶500ml", "2");
		report.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(report);

		report = open();
		report.findViewById(R.id.modify_entry).performClick();
		// The modify entry starts ModifyInventoryActivity, and next() takes the activity it
		// started.
		final ModifyInventoryActivity modify = (ModifyInventoryActivity) next(report);
		// The last report's lines load asynchronously, so the test waits for them before touching
		// rows.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(modify, R.id.order_detail_list).contains("矿泉水550ml");
			}
		});
		// Row 0 is 绿茶500ml, the newest line, as the final wait below bears out.
		row(modify, R.id.order_detail_list, 0).findViewById(R.id.front).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.goods_count)).setText("5");
		edit.findViewById(R.id.btn_ok).performClick();
		waitForToast("细目修改成功");
		// Row 1 (矿泉水) is deleted on the server, as the toast confirms.
		row(modify, R.id.order_detail_list, 1).findViewById(R.id.btn_swipe_delete).performClick();
		waitForToast("细目删除成功");

		modify.findViewById(R.id.titleBtnRight).performClick();
		// the list is now the server's answer: the edited line, the deleted one gone, the date kept
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The exact match shows only one line remains, 绿茶 at 5箱 with today's date.
				return rows(modify, R.id.order_detail_list).equals("删除|绿茶500ml|500ml/1*5*3|5箱|" + today() + "|");
			}
		});
	}

	@Test
	public void reportingTheSameGoodsAgainInTheSmallUnitUpdatesItsHistoryRow() throws Exception {
		ReportInventoryActivity report = open();
		search(report, "矿泉水");
		pick("矿泉水550ml", "3");
		// the search results closed
		shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_close).performClick();
		report.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(report);

		// again, 2 bottles produced ten days ago
		report = open();
		search(report, "矿泉水");
		results("矿泉水550ml").getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.small_unit)).performClick();
		Calendar produced = Calendar.getInstance();
		produced.add(Calendar.DAY_OF_MONTH, -10);
		((DatePicker) dialog.findViewById(R.id.picker)).updateDate(produced.get(Calendar.YEAR), produced.get(Calendar.MONTH),
				produced.get(Calendar.DAY_OF_MONTH));
		((TextView) dialog.findViewById(R.id.goods_count)).setText("2");
		dialog.findViewById(R.id.btn_ok).performClick();
		report.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(report);

		// the history holds the goods once, with the date of the last report
		String tenDaysAgo = DateUtil.timestampToYMDay(produced.getTimeInMillis());
		// A single row proves the second report of 矿泉水 updated its history row instead of adding
		// one. The date is now ten days ago and the count again 0箱.
		assertEquals("删除|矿泉水550ml|550ml/1*1*24|0箱|" + tenDaysAgo + "|", rows(open(), R.id.swipe));
	}

	/**
	 * Builds and fully sets up a new activity on each call, with the store as its intent extra.
	 */
	ReportInventoryActivity open() {
		Intent intent = new Intent(AppTestSupport.app(), ReportInventoryActivity.class);
		intent.putExtra("store", store);
		return Robolectric.buildActivity(ReportInventoryActivity.class, intent).setup().get();
	}

	static void search(ReportInventoryActivity report, String name) {
		// The input gets focus before its text is set, as it would when a user types.
		TextView input = (TextView) report.findViewById(R.id.search_input);
		shadowOf(report).setCurrentFocus(input);
		input.setText(name);
		report.findViewById(R.id.search_go).performClick();
	}

	/** Picks the goods from the search results and enters a count with today's production date. */
	static void pick(String name, String count) throws Exception {
		results(name).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.goods_count)).setText(count);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** The search results list once it shows the goods first. */
	static ListView results(final String name) throws Exception {
		// Polls until the latest popup is showing and its list text starts with the name. This
		// ensures getChildAt(0) is that goods and not an earlier search's result.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
				return popup != null && popup.isShowing() && texts(popupList()).startsWith(name);
			}
		});
		return popupList();
	}

	static ListView popupList() {
		ListView list = (ListView) shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.goods_result_list);
		// populateItems lays out the list so its children exist for getChildAt and texts.
		shadowOf(list).populateItems();
		return list;
	}

	static String today() {
		// Formats dates through the same DateUtil call the assertions compare against.
		return DateUtil.timestampToYMDay(System.currentTimeMillis());
	}

	/** The texts of a list's rows as laid out now. */
	static String rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		return texts(list);
	}

	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}
}
