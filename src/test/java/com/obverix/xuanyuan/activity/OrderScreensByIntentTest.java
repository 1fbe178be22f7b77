/*
 * Drives order-management screens opened straight from an Intent, against the test backend that is
 * started before each test and stopped after it. The first test covers the salesman's order list
 * and keyword search, then one store's order record and the result it returns, then the tabbed
 * record screen and its approval button. The other two tests open one order as the supervisor and
 * either approve it through the opinion popup or decline to pass it. Rows are compared as the
 * joined row texts that rowTexts gives, and each asynchronous load is awaited with waitUntil.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.rows;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.Orders;
import com.obverix.xuanyuan.rest.entity.Store;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order screens the manifest registers and nothing in the code starts, each run from an Intent as the host would. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensByIntentTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void orderStateAndStoreRecords() throws Exception {
		// 王业务 has one seeded order per status, three of them at store 31
		OrderManagementJobTest.start("13900000002");
		// Built with no extras, so the list shows all of the salesman's orders, one per status,
		// which makes five rows before any search.
		Activity state = Robolectric.buildActivity(ManageOrderStateActivity.class).setup().get();
		final ListView all = (ListView) state.findViewById(R.id.id_store_order_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(all) == 5;
			}
		});
		EditText words = (EditText) state.findViewById(R.id.id_search_keywords);
		// the person types into the search box (Robolectric keeps the activity's focused view itself)
		shadowOf(state).setCurrentFocus(words);
		// The keyword matches the store's name, so the search leaves the three orders at store 31;
		// two of their numbers are checked below.
		words.setText("东单");
		state.findViewById(R.id.id_search_button).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(all) == 3;
			}
		});
		assertTrue(rowTexts(all).contains("240306101") && rowTexts(all).contains("240310105"));
		// Tapping the first row has to start the order detail screen; only the class of the
		// started Intent is checked, and the detail screen itself is never built.
		all.performItemClick(all.getChildAt(0), 0, 0);
		assertEquals(ManageOrderDetailActivity.class.getName(), shadowOf(state).getNextStartedActivity().getComponent().getClassName());

		// Only the id and name are set; the record screen finds this store's orders by itself, and
		// three of them are awaited below.
		Store store = Util.genEntity("{\"id\":\"31\",\"name\":\"华联超市东单店\"}", Store.class);
		final Activity record = Robolectric.buildActivity(StoreOrderRecordActivity.class, new Intent().putExtra("STORE_DETAIL", store)).setup().get();
		final ListView records = (ListView) record.findViewById(R.id.storeOrderRecord_listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(records) == 3;
			}
		});
		// The title's back button finishes with RESULT_OK and hands the loaded orders back under
		// STORE_ORDERS as an Orders object.
		record.findViewById(R.id.titleLeft).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
		assertTrue(shadowOf(record).getResultIntent().getSerializableExtra("STORE_ORDERS") instanceof Orders);

		// the record tabs: 待审批 is loaded first, 待审核 once chosen
		final FragmentActivity tabs = Robolectric.buildActivity(StoreOrderRecordListActivity.class, new Intent().putExtra("STORE_DETAIL", store)).setup().get();
		// Runs 100 ms of queued main-looper work before tabList looks up the first tab's fragment
		// view.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		final ListView waiting = tabList(tabs, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(waiting) == 1;
			}
		});
		assertTrue(rowTexts(waiting).contains("240306101"));
		((android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(4);
		// The fifth tab's list is fetched only after switching to it, since it loads only once
		// chosen.
		final ListView coming = tabList(tabs, 4);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(coming) == 1;
			}
		});
		assertTrue(rowTexts(coming).contains("240308103"));
		// approlBn leads to the approval screen; as before, only the started Intent's class is
		// checked.
		tabs.findViewById(R.id.approlBn).performClick();
		assertEquals(MyOrderApprovalActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderCheckApproves() throws Exception {
		// 李主管 opens order 101 to approve it; the opinion dialog opens once the history is in
		OrderManagementJobTest.start("13900000001");
		// An Order that carries only its id is enough for the check screen, which loads the
		// order's history itself.
		Order order = Util.genEntity("{\"id\":\"101\"}", Order.class);
		final Activity check = Robolectric.buildActivity(OrderCheckActivity.class, new Intent().putExtra("ORDER_ITEM", order)).setup().get();
		// The popup shows up only after the history has loaded, so its presence is the sign that
		// the screen is ready for input.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(AppTestSupport.app()).getLatestPopupWindow() != null;
			}
		});
		// The popup is reached through the application's shadow, which records the latest
		// PopupWindow shown.
		View dialog = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView();
		((EditText) dialog.findViewById(R.id.consultInput)).setText("同意");
		// Approving with the typed opinion makes the history list show a row with the supervisor's
		// name and that opinion.
		dialog.findViewById(R.id.excellenceButton).performClick();
		final ListView list = (ListView) check.findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(list).contains("李主管|同意|");
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
	}

	@Test
	public void notPassingAnOrderSendsNothing() throws Exception {
		OrderManagementJobTest.start("13900000001");
		Order order = Util.genEntity("{\"id\":\"101\"}", Order.class);
		Activity check = Robolectric.buildActivity(OrderCheckActivity.class, new Intent().putExtra("ORDER_ITEM", order)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(AppTestSupport.app()).getLatestPopupWindow() != null;
			}
		});
		// Declining in the popup ends with RESULT_CANCELED, and the server-side count below shows
		// that nothing was sent.
		shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.notExcellenceButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
		// the order still waits for 李主管
		assertTrue(AppTestSupport.get("/order/approval/count?userId=2").contains("\"data\":1"));
	}

	/** The list of a record tab. */
	static ListView tabList(FragmentActivity activity, int index) {
		// Looks the fragment up by the tag FragmentPagerAdapter gives its pages:
		// "android:switcher:", then the pager's view id, then the position. The fragment must
		// already be added and have a view, or this line throws a NullPointerException.
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView().findViewById(R.id.order_state_list);
	}
}
