/*
 * Checks the 我的战友 list and team screens for salesman 王业务, then a change of membership made on the
 * server and the app's sync of it. It relies on TroopJobTest's helpers for the main screen, the
 * left menu, the team row and the confirmation dialog. Rows are compared through rowTexts, which
 * joins each row's texts with "|". The backend starts before each test, and the app's shared info
 * is cleared before the backend stops.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.TroopMemberDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.team.TeamMemberActivity;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {
	BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		AppTestSupport.app().exitClearSharedInfo();
		BackendServer.stop();
	}

	/** Opens the left menu's "我的战友" and waits for its list. */
	static ListView contacts(MainActivity main) throws Exception {
		TroopJobTest.openLeftMenu(main);
		main.findViewById(elmenix.obverix.xuanyuan.R.id.left_menu_layout_mycontacts).performClick();
		Activity contacts = next(main);
		final ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null adapter is the sign that the contacts have been loaded into the list.
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	@Test
	public void contactsListMembersByTeamAndSyncRemovals() throws Exception {
		MainActivity main = TroopJobTest.main("13900000002", "123456", true);
		ListView list = contacts(main);
		String rows = rowTexts(list);
		// The list holds both team headers and 赵业务's row with phone and status.
		assertTrue(rows, rows.contains("一分队|") && rows.contains("二分队|") && rows.contains("赵业务|13900000003|已激活|"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only the row whose nickname is 一分队 is clicked, through a freshly made row view.
			if (((ContactInfo) list.getAdapter().getItem(i)).getNickName().equals("一分队")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		Activity team = next((Activity) list.getContext());
		// Every character outside the CJK range is removed, so only the members' names are
		// compared.
		assertEquals("李主管王业务", rowTexts((ListView) team.findViewById(R.id.list_view)).replaceAll("[^\u4e00-\u9fa5]", ""));
		// The member grid is opened directly with membIndex 2 rather than through a click.
		Activity members = Robolectric.buildActivity(TeamMemberActivity.class, new Intent().putExtra("membIndex", 2)).setup().get();
		assertEquals("李主管|王业务|", rowTexts((GridView) members.findViewById(R.id.team_member_gridview)));

		// 王业务 quits; the creator's phone then adds him back and removes 赵业务
		Activity group = TroopJobTest.teamRow(main);
		group.findViewById(R.id.btn_quit).performClick();
		TroopJobTest.sayYes();
		waitFinishing(group);
		// Two server calls add user 3 back to troop 10 (role 2, team 1) and delete member 24.
		AppTestSupport.post("/member/batch/add", "troopId", "10", "members", "[{\"user\":{\"id\":\"3\"},\"role\":2,\"teamid\":1}]");
		AppTestSupport.post("/member/delete", "troopId", "10", "member", "{\"id\":\"24\"}");
		assertTrue(AppTestSupport.app().getLastUpdateTime("10") > 0);

		// The main screen is paused and resumed, and the wait below polls until the app's troop no
		// longer holds member 4.
		TroopJobTest.mainScreen.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the sync has answered once the removed member is gone
				return TroopHelper.getInstance(AppTestSupport.app()).isTroopAvailable()
						&& TroopHelper.getInstance(AppTestSupport.app()).findMemberInTroop("4") == null;
			}
		});
		rows = rowTexts(contacts(main));
		assertFalse(rows, rows.contains("赵业务") || rows.contains("二分队"));
		assertTrue(rows, rows.contains("王业务|13900000002|"));
		// After the sync, troop 10 has three members in the local dao.
		assertEquals(3, new TroopMemberDao(AppTestSupport.app()).getTroopMembers("10").size());
	}
}
