/*
 * Opens the store list screen as a logged-in account whose location is fixed by LocationSetting in
 * start and cleared in stop. It then follows one pass through the screen: the location tips
 * dialog, the first list of nearby stores, the guide popup closed by a touch, a keyword search and
 * a tap on a result. Stores come from the backend asynchronously, so every check on the list first
 * waits through waitForStores for the expected row count.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.stores;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.touch;
import static com.obverix.xuanyuan.AppTestSupport.waitForStores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.userguide.UserGuideData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older store list screen: nearby stores, its guide shown once, keyword search, a store's detail. */
@RunWith(RobolectricTestRunner.class)
public class MainStoreJobTest {
	@Before
	public void start() throws Exception {
		AppTestSupport.startBackend();
		// The position must be set before the screen is built, so that its first fix falls near
		// the seeded stores the list is expected to show.
		LocationSetting.set(39.9130, 116.4160, 20f, 61, "北京市", "北京市", "东城区", "东单北大街", "3号");
	}

	@After
	public void stop() {
		BackendServer.stop();
		// Clearing the location keeps a later test from starting with this fix.
		LocationSetting.clear();
	}

	@Test
	public void nearbyStoresWithTheGuideOnceThenSearchAndDetail() throws Exception {
		Intent intent = new Intent(AppTestSupport.app(), MainStoreActivity.class);
		// Logging in first gives the app a current user before the screen is created. The value
		// logIn returns is not used here.
		AppTestSupport.logIn("13900000001", "123456");
		MainStoreActivity screen = Robolectric.buildActivity(MainStoreActivity.class, intent).setup().get();
		// the location tips come first
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		// The tips dialog is the latest one shown at this point. Dismissing it lets the rest of
		// the flow reach the list.
		assertTrue(shadowOf(tips).getMessage().toString().startsWith("快消总管采用GPS进行位置服务。"));
		tips.dismiss();

		// the first fix lists the stores near it, and the guide to the type filter is laid over the screen
		XListView list = (XListView) screen.findViewById(R.id.main_store_listview);
		// Three stores are expected around the fixed position.
		waitForStores(list, 3);
		// The first store row is rendered through the adapter's getView and its texts are joined
		// for the check.
		assertTrue(texts(stores(list).getView(0, null, list)).contains("华联超市东单店"));
		PopupWindow guide = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		// A touch at (10, 10) on the guide's content closes it. The saved step becomes 4, which is
		// why the guide does not show again later.
		touch(guide.getContentView(), MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(guide.isShowing());
		assertEquals(4, UserGuideData.getInstance(screen).getMainStoreStep());

		EditText box = (EditText) screen.findViewById(R.id.main_store_search_et);
		box.requestFocus();
		// Focus is set both on the box and on the activity's shadow, so the screen sees the search
		// box as its current focus.
		shadowOf(screen).setCurrentFocus(box);
		box.setText("华联");
		screen.findViewById(R.id.main_store_search_btn).performClick();
		// The keyword narrows the list to a single store.
		waitForStores(list, 1);
		// the guide is not shown again
		assertEquals(guide, shadowOf(AppTestSupport.app()).getLatestPopupWindow());

		// The position passed is the one the search's single store occupies in the XListView. Its
		// Store object travels in the STORE_DETAIL extra.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("华联超市东单店", ((Store) detail.getSerializableExtra("STORE_DETAIL")).getName());
	}
}
