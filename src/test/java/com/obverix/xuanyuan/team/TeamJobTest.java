package com.obverix.xuanyuan.team;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.returnResult;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.TroopJobTest;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		PhoneContacts.install(new String[] { "周 新", "+8613800000010", "ZHOU 周 XIN 新" },
				new String[] { "吴敏", "138-0000-0011", "WU 吴 MIN 敏" },
				new String[] { "陈静", "13800000012", "CHEN 陈 JING 静" });
	}

	@After
	public void stopBackend() {
		AppTestSupport.app().exitClearSharedInfo();
		BackendServer.stop();
	}

	/** Taps a grid or list row as a person does (the adapter's own row view). */
	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(((android.widget.Adapter) view.getAdapter()).getView(position, null, view), position, position);
	}

	/** Waits for a contact picker's list of phone contacts. */
	static ListView contacts(final Activity picker, int listId) throws Exception {
		final ListView list = (ListView) picker.findViewById(listId);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void creatorCreatesTeamWithLeaderAndMembersFromContacts() throws Exception {
		MainActivity main = TroopJobTest.main("13900000000", "DEMO_PASSWORD", true);
		Activity group = TroopJobTest.teamRow(main);
		group.findViewById(R.id.titleBtnRight).performClick();
		final Activity add = next(group);
		((FloatLabeledEditText) add.findViewById(R.id.activity_create_team_name)).setText("三分队");
		final GridView grid = (GridView) add.findViewById(R.id.activity_create_team_member_gridview);

		tap(grid, 0);
		Activity single = next(add);
		ListView list = contacts(single, R.id.contactSeleListView);
		assertEquals("C||陈静|13800000012||W||吴敏|138-0000-0011||Z||周新|13800000010||", rowTexts(list));
		tap(list, 2);
		returnResult(add, single);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.rowTexts(grid).startsWith("周新|");
			}
		});
		assertEquals("13800000010", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		tap(grid, grid.getAdapter().getCount() - 2);
		Activity multi = next(add);
		list = contacts(multi, R.id.contactListView);
		tap(list, 0);
		tap(list, 1);
		multi.findViewById(R.id.title_ok_btn).performClick();
		returnResult(add, multi);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.rowTexts(grid).contains("吴敏");
			}
		});

		add.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(add);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(AppTestSupport.app()).getAllMembers().size() == 7;
			}
		});
		group = TroopJobTest.teamRow(main);
		String teams = rowTexts((ListView) group.findViewById(R.id.transmission_content_listview));
		assertTrue(teams, teams.contains("三分队|3|"));
	}
}
