/*
 * Covers the store tab of the main screen for the demo account: the nearby list with paging and
 * pull refresh, the keyword and type filters, reporting duplicate stores, the weekday plan mode,
 * the GPS prompt, and adding a store for review. Each test fixes a location and opens the main
 * screen, whose first tab is the stores, then waits for the list to hold a given number of stores
 * before acting. Screens the tab starts are built from the Intents it queued, and their results
 * are fed back with answer(). Backend rows are read afterward to check what was sent.
 */
package elmenix.obverix.xuanyuan.store;

import static com.obverix.xuanyuan.AppTestSupport.answer;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.started;
import static com.obverix.xuanyuan.AppTestSupport.stores;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.touch;
import static com.obverix.xuanyuan.AppTestSupport.waitForStores;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MyNewStoreActivity;
import com.obverix.xuanyuan.activity.NewStoreActivity;
import com.obverix.xuanyuan.activity.NewStoreAddressActivity;
import com.obverix.xuanyuan.activity.SelectStoreTypeActivity;
import com.obverix.xuanyuan.activity.StoreDetailActivity;
import com.obverix.xuanyuan.activity.StoreSysInputActivity;
import com.obverix.xuanyuan.activity.StoreTelephoneInputActivity;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.DateUtil;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoresTabJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		// Clearing the location keeps one test's fixed position from reaching the next.
		LocationSetting.clear();
	}

	/** Logs in as the demo account and opens the main screen, whose first tab is the stores. */
	static MainActivity openStoresTab() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn("13900000000", "DEMO_PASSWORD")).setup().get();
	}

	@Test
	public void nearbyStoresNearestFirstWithPullRefreshAndMorePages() throws Exception {
		LocationSetting.set(31.2400, 121.5000, 20f, 61, "上海市", "上海市", "浦东新区", "浦东南路", "1号");
		MainActivity main = openStoresTab();
		final XListView list = (XListView) main.findViewById(R.id.list_store);
		waitForStores(list, 25);
		// The nearest store comes first and is labelled 附近 instead of a distance.
		assertTrue(texts(list), texts(list).contains("可的便利浦东1号店|浦东南路1号|连锁便利店|可的|附近|可的便利浦东2号店|"));

		// the footer "查看更多" loads the next page
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("查看更多|", texts(footer));
		footer.getChildAt(0).performClick();
		waitForStores(list, 30);
		// The second page adds five stores, 30 in all, and the last row shows its distance in
		// kilometres.
		assertEquals("可的便利浦东30号店|浦东南路30号|连锁便利店|可的|1.33千米|", texts(stores(list).getView(29, null, list)));

		// pulling the list down reloads it from the first page
		touch(list, MotionEvent.ACTION_DOWN, 100, 100);
		touch(list, MotionEvent.ACTION_MOVE, 100, 400);
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		waitForStores(list, 25);
	}

	static final String BEIJING = "北京市";

	/**
	 * A Beijing position, at which the tests wait for three nearby stores.
	 */
	static void atDongdan() {
		LocationSetting.set(39.9130, 116.4160, 20f, 61, BEIJING, BEIJING, "东城区", "东单北大街", "3号");
	}

	static void click(XListView list, int position) {
		// Builds the row view for the position and passes it to the item click, as a tap on that
		// row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void searchByKeywordAndNoMatchShowsTheEmptyTip() throws Exception {
		atDongdan();
		MainActivity main = openStoresTab();
		final XListView list = (XListView) main.findViewById(R.id.list_store);
		waitForStores(list, 3);
		EditText box = (EditText) main.findViewById(R.id.et_store_address);
		// the person taps the box before typing
		box.requestFocus();
		shadowOf(main).setCurrentFocus(box);
		box.setText("华联");
		main.findViewById(R.id.btn_store_search).performClick();
		waitForStores(list, 1);
		assertTrue(texts(list).contains("华联超市东单店|东单北大街1号|"));
		// A search that finds stores keeps the refresh button hidden. An empty result shows it
		// with the empty tip.
		assertEquals(View.GONE, main.findViewById(R.id.btn_refresh).getVisibility());

		box.setText("沃尔玛");
		main.findViewById(R.id.btn_store_search).performClick();
		waitForStores(list, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_refresh).getVisibility());
		assertEquals("暂无门店，点击刷新", ((TextView) main.findViewById(R.id.btn_refresh)).getText().toString());
	}

	@Test
	public void chosenStoreTypesFilterTheList() throws Exception {
		atDongdan();
		MainActivity main = openStoresTab();
		final XListView list = (XListView) main.findViewById(R.id.list_store);
		waitForStores(list, 3);
		main.findViewById(R.id.btn_add_new).performClick();
		// started() finds the Intent the main screen queued for that activity, and the type screen
		// is built from it.
		SelectStoreTypeActivity types = Robolectric.buildActivity(SelectStoreTypeActivity.class, started(main, SelectStoreTypeActivity.class)).setup().get();
		// the four supermarket types start ticked; untick all but 大卖场
		ListView rows = (ListView) types.findViewById(R.id.lv_store_type);
		// Unticks rows 1 to 3, leaving row 0 as the only chosen type.
		for (int p = 1; p <= 3; p++) rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
		types.findViewById(R.id.titleRight).performClick();
		assertTrue(types.isFinishing());
		// The chosen types are saved as one space-separated string that loadConfigFromSP reads
		// back, and the list is then filtered to them.
		assertEquals("大卖场", SelectStoreTypeActivity.loadConfigFromSP(main).trim());
		waitForStores(list, 1);
		assertTrue(texts(list).contains("物美大卖场|"));
	}

	@Test
	public void duplicatesOfTwoToFourStoresAreReported() throws Exception {
		LocationSetting.set(31.2400, 121.5000, 20f, 61, "上海市", "上海市", "浦东新区", "浦东南路", "1号");
		MainActivity main = openStoresTab();
		XListView list = (XListView) main.findViewById(R.id.list_store);
		waitForStores(list, 25);
		// A long press on row 2 enters duplicate mode, which changes the title and shows a confirm
		// button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView confirm = (TextView) main.findViewById(R.id.tv_confirm);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals("重复门店", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// one store alone can't be sent
		click(list, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isEnabled());
		// Rows 2 to 5 make four stores, which enables sending.
		for (int p = 3; p <= 5; p++) click(list, p);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirm.isEnabled());
		// a fifth is refused
		click(list, 6);
		assertEquals("单次最多只能提交4家重复门店", ShadowToast.getTextOfLatestToast());
		confirm.performClick();
		waitForToast("重复门店提交成功");
		// The server stored one correction of type "3", with store_id set to the first chosen
		// store and repeat_ids listing all four ids.
		JsonObject sent = BackendServer.rows("corrections").get(0);
		assertEquals("3", sent.get("corr_type").getAsString());
		assertEquals("301", sent.get("store_id").getAsString());
		assertEquals("301,302,303,304", sent.get("repeat_ids").getAsString());
		assertEquals(View.GONE, confirm.getVisibility());
	}

	/** The view of the weekday page of the stores tab's plan pager, once the pager has made it. */
	static View page(MainActivity main, int day) throws Exception {
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main);
		// The tab's outer pager tags its pages "android:switcher:<id>:<position>". Page 0 holds
		// the plan pager, whose pages are tagged by weekday in the same way.
		final FragmentManager pages = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getChildFragmentManager();
		final String tag = "android:switcher:" + R.id.main_pager + ":" + day;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pages.findFragmentByTag(tag) != null && pages.findFragmentByTag(tag).getView() != null;
			}
		});
		return pages.findFragmentByTag(tag).getView();
	}

	// the demo account's plans in the seed, by the day the app sends (0 Sunday .. 6 Saturday)
	static final String[][] PLANS = { { "31", "33" }, { "31", "32" }, { "32", "33" }, { "33", "34" }, { "31", "34" }, { "32" }, { "34" } };

	@Test
	public void planModeShowsTodaysPlannedStoresWithReachStatus() throws Exception {
		atDongdan();
		int today = DateUtil.getTodayOfWeek();
		// The day the app sends is one more than getTodayOfWeek, modulo 7. For example, when
		// getTodayOfWeek gives 6, the plans are PLANS[0], { "31", "33" }.
		String[] planned = PLANS[(today + 1) % 7];
		MainActivity main = openStoresTab();
		// Checking in at the first planned store before the plan view loads marks that store as
		// reached.
		AppTestSupport.post("/checkin/save", "user_id", "1", "store_id", planned[0], "troop_id", "10");
		main.findViewById(R.id.right_button).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainstore_selectstore_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_default_view).getVisibility());
		assertEquals(today, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

		final View page = page(main, today);
		final XListView list = (XListView) page.findViewById(R.id.common_list);
		waitForStores(list, planned.length);
		// One planned store is reached, so the rate is 100 divided by the number of planned
		// stores, to two decimals: 50.00% for two stores and 100.00% for one.
		assertEquals(String.format("拜访达成率：%.2f%%", 100f / planned.length), ((TextView) page.findViewById(R.id.plan_visit_rate)).getText().toString());
		// Store rows start at adapter position 1. The checked-in store there shows the reached
		// icon, and the next one does not.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.manage_visitplan_item_storestatus_iv_image).getVisibility());
		if (planned.length > 1)
			assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.manage_visitplan_item_storestatus_iv_image).getVisibility());

		click(list, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail Intent carries the tapped Store under "STORE_DETAIL".
		assertEquals(planned[0], ((Store) detail.getSerializableExtra("STORE_DETAIL")).getId());
	}

	@Test
	public void withGpsOffTheTabAsksToOpenIt() throws Exception {
		atDongdan();
		LocationManager lm = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is reported off before the tab opens, and the tab responds with the
		// prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = openStoresTab();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("您当前没有开启GPS，是否需要开启？"));
		// The positive button starts the system location settings.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// the list's own request ends here, not in the next test
		waitForStores((XListView) main.findViewById(R.id.list_store), 3);
	}

	@Test
	public void newStoreIsSubmittedForReviewAndListedAsAwaiting() throws Exception {
		atDongdan();
		MainActivity main = openStoresTab();
		waitForStores((XListView) main.findViewById(R.id.list_store), 3);
		main.findViewById(R.id.btn_store_byname).performClick();
		// Each form field opens its own screen. next() builds that screen from the queued Intent,
		// and answer() returns its result to the new-store screen.
		NewStoreActivity newStore = Robolectric.buildActivity(NewStoreActivity.class, started(main, NewStoreActivity.class)).setup().get();

		// no name: refused
		newStore.findViewById(R.id.titleRight).performClick();
		assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
		((EditText) newStore.findViewById(R.id.new_store_name_tv)).setText("便民小超市");

		newStore.findViewById(R.id.new_store_type_tv).performClick();
		SelectStoreTypeActivity type = next(newStore, SelectStoreTypeActivity.class);
		ListView types = (ListView) type.findViewById(R.id.lv_store_type);
		// Row 2 is the type that later appears in the summary as 便民商店/小型超市.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		answer(newStore, type);

		newStore.findViewById(R.id.new_store_sys_tv).performClick();
		StoreSysInputActivity sys = next(newStore, StoreSysInputActivity.class);
		((EditText) sys.findViewById(R.id.ms_sys_input)).setText("便民连锁");
		sys.findViewById(R.id.titleBtnRight).performClick();
		answer(newStore, sys);

		// the address: the map's "my position", named by its street
		newStore.findViewById(R.id.new_store_addr_tv).performClick();
		NewStoreAddressActivity map = next(newStore, NewStoreAddressActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The current-location button fills the name box with the fixed location's street and
		// number.
		map.findViewById(R.id.currentLocation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("东单北大街3号", ((EditText) map.findViewById(R.id.name_editor)).getText().toString());
		map.findViewById(R.id.titleBtnRight).performClick();
		answer(newStore, map);

		newStore.findViewById(R.id.new_store_tel_tv).performClick();
		StoreTelephoneInputActivity tel = next(newStore, StoreTelephoneInputActivity.class);
		((EditText) tel.findViewById(R.id.ms_tel_input)).setText("010-65001234");
		tel.findViewById(R.id.titleBtnRight).performClick();
		answer(newStore, tel);
		// texts() of the whole content view joins every text with "|", so the summary lines can be
		// matched in order.
		assertTrue(texts(newStore.findViewById(android.R.id.content)).contains("门店类型：便民商店/小型超市|门店系统：便民连锁|门店地址：东单北大街3号|联系电话：010-65001234|"));

		newStore.findViewById(R.id.titleRight).performClick();
		waitForToast("您提交的门店我们会尽快审核，审核通过后即可在门店页面找到");
		JsonObject sent = null;
		for (JsonObject store : BackendServer.rows("stores")) if ("便民小超市".equals(store.get("name").getAsString())) sent = store;
		// The stored store has review 0, the district taken from the location, and the demo user's
		// id as creator_id.
		assertEquals(0, sent.get("review").getAsInt());
		assertEquals("东城区", sent.get("district").getAsString());
		assertEquals("1", sent.get("creator_id").getAsString());

		// This button starts MyNewStoreActivity, whose list shows the store that is awaiting
		// review.
		main.findViewById(R.id.btn_store_bylocation).performClick();
		MyNewStoreActivity awaiting = Robolectric.buildActivity(MyNewStoreActivity.class, started(main, MyNewStoreActivity.class)).setup().get();
		final XListView list = (XListView) awaiting.findViewById(R.id.activity_main_store_list_lv);
		waitForStores(list, 1);
		assertTrue(texts(list).contains("便民小超市|东单北大街3号|便民商店/小型超市|便民连锁|"));
	}

	@Test
	public void refusals() throws Exception {
		atDongdan();
		MainActivity main = openStoresTab();
		// more than ten store types are not saved
		main.findViewById(R.id.btn_add_new).performClick();
		SelectStoreTypeActivity types = (SelectStoreTypeActivity) next(main);
		// After the second type group is opened, seven more rows are ticked on top of the four
		// defaults, which goes past ten. Saving is refused, the screen stays open, and the saved
		// types remain the four defaults.
		types.findViewById(R.id.select_stype_type2).performClick();
		ListView rows = (ListView) types.findViewById(R.id.lv_store_type);
		for (int p = 0; p < 7; p++) rows.performItemClick(null, p, p);
		types.findViewById(R.id.titleRight).performClick();
		assertEquals("您最多只能选择十个分类", ShadowToast.getTextOfLatestToast());
		assertFalse(types.isFinishing());
		assertEquals("大卖场 大中型超市 便民商店/小型超市 连锁便利店", SelectStoreTypeActivity.loadConfigFromSP(main));

		// a new store needs its type and a place marked on the map
		main.findViewById(R.id.btn_store_byname).performClick();
		NewStoreActivity newStore = (NewStoreActivity) next(main);
		((EditText) newStore.findViewById(R.id.new_store_name_tv)).setText("便民小超市");
		newStore.findViewById(R.id.titleRight).performClick();
		assertEquals("请输入门店类型", ShadowToast.getTextOfLatestToast());
		newStore.findViewById(R.id.new_store_type_tv).performClick();
		SelectStoreTypeActivity type = next(newStore, SelectStoreTypeActivity.class);
		((ListView) type.findViewById(R.id.lv_store_type)).performItemClick(null, 0, 0);
		answer(newStore, type);
		newStore.findViewById(R.id.titleRight).performClick();
		// With a type chosen but no position marked, saving is refused again and the form stays
		// open.
		assertEquals("请标记门店位置", ShadowToast.getTextOfLatestToast());
		assertFalse(newStore.isFinishing());
	}
}
