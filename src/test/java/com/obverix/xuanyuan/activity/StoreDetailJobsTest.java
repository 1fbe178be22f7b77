package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.StoreCheckDao;
import com.obverix.xuanyuan.rest.entity.Store;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Store detail from the stores tab: map, distance, task badge, check-in and its limits. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailJobsTest {
	// 华联超市东单店 (31, 大中型超市) at 39.9140,116.4180; 物美大卖场 (32, 大卖场) at 39.9000,116.4170
	static final String HUALIAN = "华联超市东单店";
	static final String WUMEI = "物美大卖场";

	MainActivity main;

	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		AppTestSupport.mountSdCard();
	}

	@After
	public void stopBackend() {
		exitApp();
		BackendServer.stop();
		LocationSetting.clear();
	}

	@Test
	public void detailShowsStoreOnMapDistanceAndTaskBadge() throws Exception {
		// the leader gave salesman 3 a task, and 3 checked in at the store earlier today on another phone
		post("/task/create", "task", "{\"troop_id\":\"10\",\"creator_id\":\"2\",\"name\":\"陈列检查\",\"repeatable\":false}",
				"performers", "[{\"id\":\"3\"}]");
		post("/checkin/save", "user_id", "3", "store_id", "31", "troop_id", "10");
		at(39.9141, 116.4181);
		final StoreDetailActivity detail = open("13900000002", HUALIAN);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.newtask_num).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(detail, R.id.newtask_num));
		assertEquals(HUALIAN + "|", AppTestSupport.texts(detail.findViewById(R.id.Title)));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.shop_googlemap_map)).getChildCount());
		assertEquals("14米", text(detail, R.id.store_detail_distance));
		assertEquals("已签到", text(detail, R.id.store_detail_checkin_layout));
	}

	@Test
	public void checkInNearTheStoreIsRecordedAndUnlocksEntries() throws Exception {
		at(39.9141, 116.4181);
		final StoreDetailActivity detail = open("13900000002", HUALIAN);
		final Button checkin = (Button) detail.findViewById(R.id.store_detail_checkin_layout);
		assertEquals("签到", checkin.getText().toString());
		assertFalse(detail.findViewById(R.id.store_detail_task_layout).isEnabled());
		checkin.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已签到".equals(checkin.getText().toString());
			}
		});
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
		StoreDetailActivity far = openFromList(HUALIAN);
		assertEquals("千米之外，还远着呢~~", text(far, R.id.store_detail_checkin_layout));
		assertFalse(far.findViewById(R.id.store_detail_checkin_layout).isClickable());
		at(39.9160, 116.4180);
		far = openFromList(HUALIAN);
		assertEquals("还有大约222米，请再近一些", text(far, R.id.store_detail_checkin_layout));

		final Button bigButton = bigCheckin;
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
		assertEquals("签到", text(soon, R.id.store_detail_checkin_layout));
		soon.findViewById(R.id.store_detail_checkin_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您当前签到过于频繁，请稍候重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, checkins("3", "31"));
	}

	@Test
	public void tooFarAsksForApprovalAndTheLeaderApprovesIt() throws Exception {
		// 222 m from the supermarket: the salesman sends a snapshot of the map and a photo of the door
		at(39.9160, 116.4180);
		StoreDetailActivity detail = open("13900000002", HUALIAN);
		detail.findViewById(R.id.dialog_google_map_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final UploadCheckinApprovalActivity ask = Robolectric.buildActivity(UploadCheckinApprovalActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ask.findViewById(R.id.ll_head).performClick();
		AppTestSupport.takePhoto(ask);
		ask.findViewById(R.id.top_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ask.isFinishing() && BackendServer.rows("checkin_apps").size() == 1;
			}
		});
		JsonObject asked = BackendServer.rows("checkin_apps").get(0);
		assertEquals("2", asked.get("leader_id").getAsString());
		for (JsonElement photo : asked.getAsJsonArray("photos")) uploaded(photo.getAsString());
		exitApp();

		// the team leader opens the approvals from the left menu
		main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn("13900000001", "123456")).setup().get();
		main.findViewById(R.id.mine_setting_manager).performClick();
		final CheckInApprovalActivity approvals = Robolectric.buildActivity(CheckInApprovalActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView pending = page(approvals, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending.getAdapter().getCount() > 2;
			}
		});
		pending.performItemClick(null, 1, 1);
		Intent open = shadowOf(approvals).getNextStartedActivityForResult().intent;
		final CommitApprovalActivity commit = Robolectric.buildActivity(CommitApprovalActivity.class, open).setup().get();
		assertEquals("王业务|", AppTestSupport.texts(commit.findViewById(R.id.userView)));
		commit.findViewById(R.id.captureImage).performClick();
		ManageTaskDetailMagnifyActivity photos = Robolectric.buildActivity(ManageTaskDetailMagnifyActivity.class,
				shadowOf(commit).getNextStartedActivity()).setup().get();
		assertEquals(2, ((ViewGroup) photos.findViewById(R.id.scr_magnify_images)).getChildCount());
		commit.findViewById(R.id.approveButton).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return commit.isFinishing();
			}
		});
		shadowOf(approvals).receiveResult(open, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
		// then swipes to the done page
		((ViewPager) approvals.findViewById(R.id.pager)).setCurrentItem(1);
		final ListView done = page(approvals, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending.getAdapter().getCount() == 2 && AppTestSupport.texts(done).contains("通过");
			}
		});
		assertTrue(AppTestSupport.texts(done).contains(HUALIAN));
		assertEquals(1, checkins("3", "31"));
	}

	/** The app's own exit (the double back press): every screen closes and a new main screen may start. */
	static void exitApp() {
		AppTestSupport.app().sendBroadcast(new Intent("FINISH_ALL_ACTIVITY"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of one page of the approvals screen (0 waiting, 1 done). */
	static ListView page(CheckInApprovalActivity activity, int index) {
		return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.frag_check_in_list);
	}

	/** Fails unless the backend's file store holds the key. */
	static void uploaded(String key) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.app().getRestBaseUrl() + "/files/mtpic/" + key).openConnection();
		assertEquals(key, 200, c.getResponseCode());
	}

	static void at(double lat, double lng) {
		LocationSetting.set(lat, lng, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "2号");
	}

	StoreDetailActivity open(String mobile, String storeName) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(mobile, "123456")).setup().get();
		return openFromList(storeName);
	}

	/** Taps the store's row in the stores tab and opens the detail screen it starts. */
	StoreDetailActivity openFromList(final String storeName) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(storeName) >= 0;
			}
		});
		int pos = row(storeName);
		ListView list = (ListView) main.findViewById(R.id.list_store);
		list.performItemClick(null, pos, pos);
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// the first fix and the server's answers
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		return detail;
	}

	int row(String storeName) {
		ListView list = (ListView) main.findViewById(R.id.list_store);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Store && storeName.equals(((Store) item).getName())) return i;
		}
		return -1;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The user's check-ins at the store that the server holds. */
	static int checkins(String userId, String storeId) {
		int n = 0;
		for (JsonObject c : BackendServer.rows("checkins")) {
			if (c.get("user_id").getAsString().equals(userId) && c.get("store_id").getAsString().equals(storeId)) n++;
		}
		return n;
	}

	/** A form POST to the backend replacement, as another phone of the troop would send it. */
	static void post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.app().getRestBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}
}
