/*
 * Covers the store detail screen reached from the stores tab. Each test logs in against the test
 * backend, and at() sets a simulated location fix. Distances and check-in limits come from that
 * fix, measured against the two seeded stores whose coordinates are given in the comment on the
 * constants below. The helpers run in a fixed order: open logs in and keeps the MainActivity in
 * main, openFromList needs main to build the detail Intent, and menu drives the detail's action
 * screen and hands its result back. Server-side effects are read as backend table rows, such as
 * checkins, checkin_apps, corrections, store_aliases and store_commits.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.post;
import static com.obverix.xuanyuan.AppTestSupport.text;
import static com.obverix.xuanyuan.AppTestSupport.uploaded;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.StoreCheckDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.MD5Util;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A store from the stores tab: its detail (map, distance, task badge), check-in and its limits, the approval of a check-in
 * from too far, the troop's remark, corrections, a licence for an inactive store, clerks, and the detail's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailJobsTest {
	// 华联超市东单店 (31, 大中型超市) at 39.9140,116.4180; 物美大卖场 (32, 大卖场) at 39.9000,116.4170
	static final String HUALIAN = "华联超市东单店";
	static final String WUMEI = "物美大卖场";

	/**
	 * Set by open, or by tests that call openMain directly; openFromList reads it, so a second
	 * store can be opened without logging in again.
	 */
	MainActivity main;

	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		AppTestSupport.mountSdCard();
	}

	/**
	 * Logs out before the backend stops and clears the simulated fix, so the next test's at() sets
	 * a fresh one.
	 */
	@After
	public void stopBackend() {
		AppTestSupport.logOut();
		BackendServer.stop();
		LocationSetting.clear();
	}

	@Test
	public void detailShowsStoreOnMapDistanceAndTaskBadge() throws Exception {
		// the leader gave salesman 3 a task, and 3 checked in at the store earlier today on another phone
		post("/task/create", "task", "{\"troop_id\":\"10\",\"creator_id\":\"2\",\"name\":\"陈列检查\",\"repeatable\":false}",
				"performers", "[{\"id\":\"3\"}]");
		// No check-in is made on this screen, so the 已签到 asserted below has to come from this
		// server row for user 3 at store 31.
		post("/checkin/save", "user_id", "3", "store_id", "31", "troop_id", "10");
		// About 14 m from the store at 39.9140,116.4180: 0.0001° of latitude is about 11.1 m,
		// 0.0001° of longitude at this latitude is about 8.5 m, and sqrt(11.1² + 8.5²) ≈ 14, the
		// distance asserted below.
		at(39.9141, 116.4181);
		final StoreDetailActivity detail = open("13900000002", HUALIAN);
		// The badge loads asynchronously and shows the count of tasks for user 3, here the single
		// task created above.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.newtask_num).getVisibility() == View.VISIBLE
						&& text(detail, R.id.newtask_num).equals("1");
			}
		});
		// texts puts "|" after each text it finds, hence the separator after the title's name.
		assertEquals(HUALIAN + "|", AppTestSupport.texts(detail.findViewById(R.id.Title)));
		assertEquals(HUALIAN, text(detail, R.id.store_detail_name));
		assertEquals("东单北大街1号", text(detail, R.id.store_detail_address2));
		// A single child in the map container shows that the map view was added to it.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.shop_googlemap_map)).getChildCount());
		assertEquals("14米", text(detail, R.id.store_detail_distance));
		assertEquals("已签到", text(detail, R.id.store_detail_checkin_layout));
	}

	@Test
	public void checkInNearTheStoreIsRecordedAndUnlocksEntries() throws Exception {
		// The same 14 m fix, inside the supermarket's 100 m radius, so the button offers 签到.
		at(39.9141, 116.4181);
		final StoreDetailActivity detail = open("13900000002", HUALIAN);
		final Button checkin = (Button) detail.findViewById(R.id.store_detail_checkin_layout);
		assertEquals("签到", checkin.getText().toString());
		// Entries such as tasks stay disabled until a check-in has been made.
		assertFalse(detail.findViewById(R.id.store_detail_task_layout).isEnabled());
		checkin.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已签到".equals(checkin.getText().toString());
			}
		});
		// The check-in is kept in two places: in the local StoreCheckDao, with a time above 0, and
		// as one row on the server.
		assertTrue(new StoreCheckDao(detail).getLastCheckTimeByStoreId("31", "3") > 0);
		assertEquals(1, checkins("3", "31"));
		assertTrue(detail.findViewById(R.id.store_detail_task_layout).isEnabled());
		assertTrue(detail.findViewById(R.id.store_detail_commit_info).isEnabled());
		assertTrue(detail.findViewById(R.id.txt_check_inventory).isEnabled());
	}

	@Test
	public void checkInIsRefusedTooFarOrTooSoonAndABigStoreHasTheBigRadius() throws Exception {
		// about 200 m north of the 大卖场 (troop radius 300 m) and 1.3 km from the supermarket (100 m)
		at(39.9018, 116.4170);
		StoreDetailActivity big = open("13900000002", WUMEI);
		Button bigCheckin = (Button) big.findViewById(R.id.store_detail_checkin_layout);
		assertEquals("签到", bigCheckin.getText().toString());
		// The second store is opened from the same main screen, so no new login is needed.
		StoreDetailActivity far = openFromList(HUALIAN);
		assertEquals("千米之外，还远着呢~~", text(far, R.id.store_detail_checkin_layout));
		// Beyond a kilometre, the button also stops taking clicks, so no request can be made from
		// there.
		assertFalse(far.findViewById(R.id.store_detail_checkin_layout).isClickable());
		// 0.0020° north of the supermarket is about 222 m: past its 100 m radius but under a
		// kilometre, so the button shows the message with the 222 m distance.
		at(39.9160, 116.4180);
		far = openFromList(HUALIAN);
		assertEquals("还有大约222米，请再近一些", text(far, R.id.store_detail_checkin_layout));

		final Button bigButton = bigCheckin;
		// The hypermarket's check-in succeeds; it starts the 30-minute span that the supermarket's
		// attempt below falls into.
		bigCheckin.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已签到".equals(bigButton.getText().toString());
			}
		});
		assertEquals(1, checkins("3", "32"));
		// at the supermarket now, but within the troop's 30 minutes of the last check-in
		at(39.9141, 116.4181);
		StoreDetailActivity soon = openFromList(HUALIAN);
		// The button still reads 签到, so the frequency limit is checked only when the button is
		// tapped.
		assertEquals("签到", text(soon, R.id.store_detail_checkin_layout));
		soon.findViewById(R.id.store_detail_checkin_layout).performClick();
		// Idling lets the refusal toast show; no row for store 31 is added on the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您当前签到过于频繁，请稍候重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, checkins("3", "31"));
	}

	@Test
	public void tooFarAsksForApprovalAndTheLeaderApprovesIt() throws Exception {
		// 222 m from the supermarket: the salesman sends a snapshot of the map and a photo of the door
		at(39.9160, 116.4180);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		// dialog_google_map_commit, offered when the store is too far, opens the screen for asking
		// approval.
		detail.findViewById(R.id.dialog_google_map_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final UploadCheckinApprovalActivity ask = (UploadCheckinApprovalActivity) next(detail);
		ask.findViewById(R.id.ll_head).performClick();
		AppTestSupport.takePhoto(ask);
		// top_right submits the request; the wait needs both the screen finishing and the one row
		// in checkin_apps.
		ask.findViewById(R.id.top_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ask.isFinishing() && BackendServer.rows("checkin_apps").size() == 1;
			}
		});
		JsonObject asked = BackendServer.rows("checkin_apps").get(0);
		// The request is addressed to user 2, the leader, who logs in below to approve it.
		assertEquals("2", asked.get("leader_id").getAsString());
		// Each photo named in the request must be among the mtpic uploads.
		for (JsonElement photo : asked.getAsJsonArray("photos")) uploaded("mtpic", photo.getAsString());
		AppTestSupport.logOut();

		// the team leader opens the approvals from the left menu
		main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn("13900000001", "123456")).setup().get();
		// The left menu is tapped only after TroopHelper reports the troop available.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(AppTestSupport.app()).isTroopAvailable();
			}
		});
		main.findViewById(R.id.mine_setting_manager).performClick();
		final CheckInApprovalActivity approvals = (CheckInApprovalActivity) next(main);
		// the lists hold a header and a footer besides the requests
		final ListView pending = page(approvals, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With the header and footer, a count of 3 means exactly one pending request.
				return pending.getAdapter().getCount() == 3;
			}
		});
		// Position 1 is the first request after the header.
		pending.performItemClick(null, 1, 1);
		// The request screen is started for a result, so its Intent is taken and the screen is
		// built by hand.
		Intent open = shadowOf(approvals).getNextStartedActivityForResult().intent;
		final CommitApprovalActivity commit = Robolectric.buildActivity(CommitApprovalActivity.class, open).setup().get();
		assertEquals("王业务|", AppTestSupport.texts(commit.findViewById(R.id.userView)));
		commit.findViewById(R.id.captureImage).performClick();
		ManageTaskDetailMagnifyActivity photos = (ManageTaskDetailMagnifyActivity) next(commit);
		// Two images: the map snapshot and the door photo sent with the request.
		assertEquals(2, ((ViewGroup) photos.findViewById(R.id.scr_magnify_images)).getChildCount());
		commit.findViewById(R.id.approveButton).performClick();
		waitFinishing(commit);
		// Robolectric does not pass results between activities built separately, so the approval's
		// result is handed back to the list screen by hand.
		shadowOf(approvals).receiveResult(open, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
		// then swipes to the done page
		((ViewPager) approvals.findViewById(R.id.pager)).setCurrentItem(1);
		final ListView done = page(approvals, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 is only the header and footer, once the request has moved to the
				// done page marked 通过.
				return pending.getAdapter().getCount() == 2 && AppTestSupport.texts(done).contains("通过");
			}
		});
		assertTrue(AppTestSupport.texts(done).contains(HUALIAN));
		// The approval adds the check-in for user 3 at store 31 on the server.
		assertEquals(1, checkins("3", "31"));
	}

	@Test
	public void menuZoomsTheMap() throws Exception {
		at(39.9141, 116.4181);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		menu(detail, "缩放地图");
		// The first zoom makes the map fill the screen and hides the sale entries; the second
		// brings the entries back.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, detail.findViewById(R.id.shop_googlemap_map).getLayoutParams().height);
		assertEquals(View.GONE, detail.findViewById(R.id.shop_sale_entry).getVisibility());
		menu(detail, "缩放地图");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.shop_sale_entry).getVisibility());
	}

	@Test
	public void remarkGivesTheStoreTheTroopsName() throws Exception {
		at(39.9141, 116.4181);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		menu(detail, "备注门店名");
		final StoreRemarkActivity remark = (StoreRemarkActivity) next(detail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(remark, R.id.remark_name).equals(HUALIAN);
			}
		});
		// the troop already has orders from this store (the seeded orders 101, 103, 105)
		assertEquals("已是往来客户", text(remark, R.id.remark_status_txt));
		((EditText) remark.findViewById(R.id.remark_name)).setText("东单华联");
		// titleBtnRight saves the alias; the server row ties it to troop 10 and store 31.
		remark.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(remark);
		JsonObject alias = BackendServer.rows("store_aliases").get(0);
		assertEquals("东单华联", alias.get("alias").getAsString());
		assertEquals("10", alias.get("troop_id").getAsString());
		assertEquals("31", alias.get("store_id").getAsString());
	}

	@Test
	public void correctionsAreSentForReview() throws Exception {
		// Gives troop 10 pay type 2; without a pay type, the store_detail_correct_info entry is
		// refused with a toast, as paidEntriesAreRefusedWhileTheTroopIsUnpaid shows.
		BackendServer.setPayType("10", 2);
		at(39.9141, 116.4181);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		// types 1 and 2 go at once
		menu(detail, "纠错");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ll_weixiaan picks the type sent as corr_type 2, which goes straight to the server with
		// no form.
		dialog.findViewById(R.id.ll_weixiaan).performClick();
		dialog.findViewById(R.id.btn_confirm).performClick();
		waitForToast("纠错信息提交成功");
		assertEquals("2", BackendServer.rows("corrections").get(0).get("corr_type").getAsString());

		// type 0: the form, with the street from the geocoder and a photo of the door
		menu(detail, "纠错");
		// Confirming without picking a type opens the form, which is sent as type 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		final CorrectStoreInfoActivity form = (CorrectStoreInfoActivity) next(detail);
		// the next fix, and the geocoder's answer for it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		form.findViewById(R.id.prov_doorhead_img).performClick();
		// The street and house number come from the fix set by at(), 东单北大街 and 2号, not from the
		// store's own 1号 address.
		assertEquals("东单北大街2号", text(form, R.id.addr_txt));
		AppTestSupport.takePhoto(form);
		form.findViewById(R.id.save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.dialogTexts().contains("您提交的信息我们会尽快审核");
			}
		});
		JsonObject corrected = BackendServer.rows("corrections").get(1);
		assertEquals("0", corrected.get("corr_type").getAsString());
		assertEquals("31", corrected.get("store_id").getAsString());
		assertEquals("东单北大街2号", corrected.get("address").getAsString());
		uploaded("mtpic", corrected.get("door_head").getAsString());

		// a store that is not activated yet: its licence and telephone
		final StoreDetailActivity inactive = openFromList("好邻居便利店");
		inactive.findViewById(R.id.store_detail_correct_info).performClick();
		final CommitStoreActivity commit = (CommitStoreActivity) next(inactive);
		commit.findViewById(R.id.image_commitstore_license).performClick();
		AppTestSupport.takePhoto(commit);
		((EditText) commit.findViewById(R.id.edit_commitstore_tel)).setText("010-65000003");
		// titleRight submits; the server row carries store 33, the typed phone number and the
		// uploaded licence.
		commit.findViewById(R.id.titleRight).performClick();
		waitFinishing(commit);
		JsonObject licence = BackendServer.rows("store_commits").get(0);
		assertEquals("33", licence.get("store_id").getAsString());
		assertEquals("010-65000003", licence.get("telephone").getAsString());
		uploaded("mtpic", licence.get("license").getAsString());
	}

	@Test
	public void correctionOfAStoreWithoutAddressTakesStreetAndNumberOfTheFix() throws Exception {
		at(39.9141, 116.4181);
		main = (MainActivity) AppTestSupport.openMain("13900000002", "123456");
		// A Store with only an id and a name: the form still stays open and takes its address from
		// the fix's street and number.
		Store store = new Store();
		store.setId("36");
		store.setName("无门牌小店");
		CorrectStoreInfoActivity form = (CorrectStoreInfoActivity) AppTestSupport.open(
				new Intent(main, CorrectStoreInfoActivity.class).putExtra("store", store));
		assertFalse(form.isFinishing());
		assertEquals("东单北大街2号", text(form, R.id.addr_txt));
	}

	@Test
	public void clerksOfAnActivatedStoreAndAChatWithOne() throws Exception {
		BackendServer.setPayType("10", 2);
		at(39.9141, 116.4181);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		detail.findViewById(R.id.store_detail_correct_info).performClick();
		final StoreClerkActivity clerks = (StoreClerkActivity) next(detail);
		final ListView list = (ListView) clerks.findViewById(R.id.taskdispatch_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// populateItems lays the adapter's rows out as children, so texts and getChildAt(0) can
		// find them.
		shadowOf(list).populateItems();
		assertTrue(AppTestSupport.texts(list).contains("张店员"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(clerks).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat gets the clerk's id 5 run through MD5Util.getMD5Format, not the id as it is.
		assertEquals(MD5Util.getMD5Format("5"), chat.getStringExtra("userId"));
		ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("张店员", text(talk, R.id.im_title));
	}

	@Test
	public void paidEntriesAreRefusedWhileTheTroopIsUnpaid() throws Exception {
		at(39.9141, 116.4181);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		detail.findViewById(R.id.store_detail_correct_info).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您当前战队是非付费战队，请付费后使用该功能！", ShadowToast.getTextOfLatestToast());
		// Null means no screen was started after the refusal.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** The list of one page of the approvals screen (0 waiting, 1 done). */
	static ListView page(CheckInApprovalActivity activity, int index) {
		// Takes the fragment by its place in the fragment manager's list, so indexes 0 and 1
		// depend on the order the pager added the pages in.
		return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.frag_check_in_list);
	}

	/** Opens the detail screen's menu (the title's right button) and picks an entry; the screen gets its answer. */
	static void menu(StoreDetailActivity detail, String entry) {
		// The title's right button opens the action screen for a result.
		detail.findViewById(R.id.titleBtnRight).performClick();
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		StoreDetailActionActivity menu = Robolectric.buildActivity(StoreDetailActionActivity.class, open).setup().get();
		// The entries are the touchable TextViews inside the parent of StoreDetailActionView; the
		// one whose text equals entry is clicked, and the screen must then finish.
		ViewGroup entries = (ViewGroup) menu.findViewById(R.id.StoreDetailActionView).getParent();
		for (View item : entries.getTouchables()) {
			if (item instanceof TextView && entry.equals(((TextView) item).getText().toString())) item.performClick();
		}
		assertTrue(menu.isFinishing());
		// Hands the action screen's result to the detail, then idles so the detail acts on the
		// chosen entry before menu returns.
		shadowOf(detail).receiveResult(open, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void at(double lat, double lng) {
		// The street 东单北大街 and number 2号 of this fix are what the correction form shows as its
		// address.
		LocationSetting.set(lat, lng, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "2号");
	}

	StoreDetailActivity open(String mobile, String storeName) throws Exception {
		// Keeps the main screen in main for openFromList and any later calls.
		main = (MainActivity) AppTestSupport.openMain(mobile, "123456");
		return openFromList(storeName);
	}

	/** Taps the store's row in the stores tab and opens the detail screen it starts. */
	StoreDetailActivity openFromList(String storeName) throws Exception {
		// The Intent is built from main, so main has to be set first.
		StoreDetailActivity detail = (StoreDetailActivity) AppTestSupport.open(AppTestSupport.storeDetailIntent(main, storeName));
		// the first fix
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** The user's check-ins at the store that the server holds. */
	static int checkins(String userId, String storeId) {
		// Counts the server rows matching both ids; gives 0 when there are none.
		int n = 0;
		for (JsonObject c : BackendServer.rows("checkins")) {
			if (c.get("user_id").getAsString().equals(userId) && c.get("store_id").getAsString().equals(storeId)) n++;
		}
		return n;
	}
}
