package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.seconds;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The offline map from the left menu: the located city's package, downloading, pausing and renewing it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {
	@Before
	public void start() throws Exception {
		AppTestSupport.startBackend();
		LocationSetting.set(31.2400, 121.5000, 20f, 61, "上海市", "上海市", "浦东新区", "浦东南路", "1号");
	}

	@After
	public void stop() {
		BackendServer.stop();
		LocationSetting.clear();
	}

	static String shown(OfflineMapActivity map) {
		ListView list = (ListView) map.findViewById(R.id.offline_list);
		return texts(map.findViewById(R.id.offline_current_city_layout)) + rowTexts(list);
	}

	@Test
	public void theLocatedCitysPackageDownloadsPausesResumesAndIsRenewed() throws Exception {
		Activity main = AppTestSupport.openMain("13900000001", "123456");
		main.findViewById(R.id.left_menu_layout_mydown).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<OfflineMapActivity> controller = Robolectric.buildActivity(OfflineMapActivity.class, intent).setup();
		OfflineMapActivity map = controller.get();
		// the main screen's location client is running: its next fix comes within its 3 s span
		seconds(3);
		assertEquals("当前城市：|上海市|8.0M|", shown(map));

		// the bar starts the download; 10% a second
		map.findViewById(R.id.offline_current_city_layout).performClick();
		assertEquals("当前城市：|上海市|正在下载0%0K/8.0M|上海市|正在下载0%0K/8.0M|", shown(map));
		seconds(3);
		assertEquals("当前城市：|上海市|正在下载30%2.4M/8.0M|上海市|正在下载30%2.4M/8.0M|", shown(map));
		// the list's row pauses it and starts it again
		ListView list = (ListView) map.findViewById(R.id.offline_list);
		list.performItemClick(null, 0, 0);
		seconds(2);
		assertEquals("当前城市：|上海市|已暂停2.4M/8.0M|上海市|已暂停2.4M/8.0M|", shown(map));
		list.performItemClick(null, 0, 0);
		seconds(7);
		assertEquals("当前城市：|上海市|已完成8.0M|上海市|已完成8.0M|", shown(map));

		// a newer package is published: back on the screen it shows, and a tap drops the old one and fetches it
		MKOfflineMap.publishUpdate("上海市");
		controller.pause().resume();
		assertEquals("当前城市：|上海市|有更新包8.0M|上海市|有更新包8.0M|", shown(map));
		list.performItemClick(null, 0, 0);
		assertEquals("当前城市：|上海市|正在下载0%0K/8.0M|上海市|正在下载0%0K/8.0M|", shown(map));
	}
}
