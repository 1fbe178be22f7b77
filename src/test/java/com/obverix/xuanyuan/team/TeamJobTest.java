/*
 * Drives the team screens end to end against the local backend and the fake phone contacts. A
 * creator logs in, opens the team list, and builds or edits a team in a grid of member cells whose
 * last two cells add and delete members. Each pick goes through a contact picker activity; its
 * result is handed back with returnResult and accepted in a confirm dialog, and the test then
 * waits for the grid to redraw. @Before installs three contacts whose sort keys order them C, W,
 * Z, so the pickers list them at positions 0, 1 and 2.
 */
package com.obverix.xuanyuan.team;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.returnResult;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitStarted;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.RegisterActivity;
import com.obverix.xuanyuan.activity.TroopJobTest;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.view.SideBar;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
		// Builds the adapter's own view for that position and passes the position as both position
		// and id, so a listener that reads either sees the same index.
		view.performItemClick(((android.widget.Adapter) view.getAdapter()).getView(position, null, view), position, position);
	}

	/** Waits for a contact picker's list of phone contacts. */
	static ListView contacts(final Activity picker, int listId) throws Exception {
		final ListView list = (ListView) picker.findViewById(listId);
		// The picker fills its list only after it starts, so callers must wait for an adapter
		// before reading or tapping rows.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted, so the grid's update can begin
		// before the caller waits for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the new team's leader cell and picks 周新 from the phone's contacts as its leader. */
	static void pickLeader(Activity add, final GridView grid) throws Exception {
		// Cell 0 is the leader cell. Position 2 in the single picker is the third contact by sort
		// key.
		tap(grid, 0);
		Activity single = next(add);
		tap(contacts(single, R.id.contactSeleListView), 2);
		returnResult(add, single);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).startsWith("周新|");
			}
		});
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
		// Each initial letter gets a header row, followed by one row per contact. The shown name
		// drops the space of the stored name and the shown number drops the +86 prefix, so
		// position 2 is the Z contact.
		assertEquals("C||陈静|13800000012||W||吴敏|138-0000-0011||Z||周新|13800000010||", rowTexts(list));
		tap(list, 2);
		returnResult(add, single);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).startsWith("周新|");
			}
		});
		// Choosing a leader texts the chosen number, in its shortened form.
		assertEquals("13800000010", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// The last two cells are always add and delete, so count - 2 is the add cell however many
		// members the grid holds.
		tap(grid, grid.getAdapter().getCount() - 2);
		Activity multi = next(add);
		list = contacts(multi, R.id.contactListView);
		// the A-Z index beside the list: W is its 25th row
		SideBar bar = (SideBar) multi.findViewById(R.id.sideBar);
		// With 28 equal rows (队, #, then A to Z), 24.5/28 of the height is the middle of row 25,
		// so the touch lands well inside W and not on a border.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 24.5f / 28, 0));
		// The letter pops up as a window view, so the newest view the window manager holds is the
		// one to read.
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(multi.getSystemService(Context.WINDOW_SERVICE))).getViews();
		assertEquals("W|", AppTestSupport.texts(shown.get(shown.size() - 1)));
		// Positions 0 and 1 in the multi picker are the C and W contacts.
		tap(list, 0);
		tap(list, 1);
		multi.findViewById(R.id.title_ok_btn).performClick();
		returnResult(add, multi);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).contains("吴敏");
			}
		});

		// Saving closes the screen. The wait for seven members in the local troop store holds the
		// test until the save is reflected there, before the team list is read again.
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

		// the invited leader was no user yet: he registers, and finds himself leading the team
		AppTestSupport.app().exitClearSharedInfo();
		// Starts a fresh registration for the invited number once the creator's session is
		// cleared.
		final Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((FloatLabeledEditText) register.findViewById(R.id.register_phone)).setText("13800000010");
		register.findViewById(R.id.register_vertify).performClick();
		// The captcha request runs in the background. Once the backend records a code for the
		// number, the test types that code back in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.sentCaptcha("13800000010") != null;
			}
		});
		((FloatLabeledEditText) register.findViewById(R.id.register_verify)).setText(BackendServer.sentCaptcha("13800000010"));
		register.findViewById(R.id.titleRight).performClick();
		// Waits until the password screen has been started before next picks it up.
		waitStarted(register);
		Activity password = next(register);
		((FloatLabeledEditText) password.findViewById(R.id.register_pass)).setText("zhouxin1");
		((FloatLabeledEditText) password.findViewById(R.id.register_again_pass)).setText("zhouxin1");
		password.findViewById(R.id.titleRight).performClick();
		waitFinishing(password);
		// Logging out again lets main log in as the newly registered leader, who must then see the
		// team and lead it.
		AppTestSupport.app().exitClearSharedInfo();
		group = TroopJobTest.teamRow(TroopJobTest.main("13800000010", "zhouxin1", true));
		assertTrue(rowTexts((ListView) group.findViewById(R.id.transmission_content_listview)).contains("三分队|3|"));
		assertTrue(TroopHelper.getInstance(AppTestSupport.app()).isTeamLeader());
	}

	@Test
	public void creatorManagesTeamMembersLeaderAndName() throws Exception {
		Activity group = TroopJobTest.teamRow(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		ListView teams = (ListView) group.findViewById(R.id.transmission_content_listview);
		// Row 2 of the team list is a team with two members. Its add button opens the team screen
		// already filled with them.
		teams.getAdapter().getView(2, null, teams).findViewById(R.id.team_addbutton).performClick();
		final Activity add = next(group);
		final GridView grid = (GridView) add.findViewById(R.id.activity_create_team_member_gridview);
		assertEquals("李主管|王业务|添加成员|删除成员|", rowTexts(grid));

		// Cell 2 is the add cell here. Position 1 in the multi picker is the W contact.
		tap(grid, 2);
		Activity multi = next(add);
		tap(contacts(multi, R.id.contactListView), 1);
		multi.findViewById(R.id.title_ok_btn).performClick();
		returnResult(add, multi);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).equals("李主管|王业务|吴敏|添加成员|删除成员|");
			}
		});

		// Cell 4 puts the grid in delete mode, where tapping a member removes it. Cell 1 goes at
		// once, while cell 0, the leader, asks for confirmation first and leaves the 设置队长 cell in
		// its place.
		tap(grid, 4);
		tap(grid, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).equals("李主管|吴敏|添加成员|删除成员|");
			}
		});
		tap(grid, 0);
		confirm();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(grid).startsWith("设置队长|");
			}
		});
		pickLeader(add, grid);

		// The button with this id opens the rename screen. The name saved there comes back as the
		// team screen's title, and the members stay as they were.
		add.findViewById(R.id.activity_create_team_delete).performClick();
		Activity edit = next(add);
		((EditText) edit.findViewById(R.id.txt_teamname)).setText("东城一队");
		edit.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(edit);
		returnResult(add, edit);
		assertEquals("东城一队", ((TextView) add.findViewById(R.id.Title)).getText().toString());
		assertEquals("周新|吴敏|添加成员|删除成员|", rowTexts(grid));
	}

	@Test
	public void teamRefusesMissingNameAndPersonAlreadyInTroop() throws Exception {
		// Replaces the @Before contacts with one person whose number is already in the troop, so
		// both pickers offer only that person, at position 0.
		PhoneContacts.install(new String[] { "王业务", "13900000002", "WANG 王 YE 业 WU 务" });
		Activity group = TroopJobTest.teamRow(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		group.findViewById(R.id.titleBtnRight).performClick();
		Activity add = next(group);
		GridView grid = (GridView) add.findViewById(R.id.activity_create_team_member_gridview);
		// Saving a new team with neither leader nor name is refused with a toast.
		add.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("请先添加队长或者输入分队名", ShadowToast.getTextOfLatestToast());

		tap(grid, 0);
		Activity single = next(add);
		tap(contacts(single, R.id.contactSeleListView), 0);
		returnResult(add, single);
		confirm();
		assertEquals("13900000002已经是战队成员，请删除该成员后再添加为主管", ShadowToast.getTextOfLatestToast());
		// Cell 1 is the add cell, because the refused leader left the grid with only its three
		// fixed cells.
		tap(grid, 1);
		Activity multi = next(add);
		tap(contacts(multi, R.id.contactListView), 0);
		multi.findViewById(R.id.title_ok_btn).performClick();
		returnResult(add, multi);
		confirm();
		assertEquals("13900000002，重复的手机号,已经在战队中!", ShadowToast.getTextOfLatestToast());
		assertEquals("设置队长|添加成员|删除成员|", rowTexts(grid));

		// The rename screen is opened straight for team 1. A name of a single space is refused the
		// same way an empty name is.
		Activity edit = Robolectric.buildActivity(TeamInfoEditActivity.class,
				new Intent().putExtra("TEAMID", 1)).setup().get();
		((EditText) edit.findViewById(R.id.txt_teamname)).setText(" ");
		edit.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("分队名称不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renamingATeamBeingCreatedSendsNothing() throws Exception {
		Activity group = TroopJobTest.teamRow(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		group.findViewById(R.id.titleBtnRight).performClick();
		Activity add = next(group);
		// the new team's code, which no team has yet
		add.findViewById(R.id.activity_create_team_delete).performClick();
		Activity edit = next(add);
		((EditText) edit.findViewById(R.id.txt_teamname)).setText("三分队");
		// Idling lets any pending save run. The screen staying open and no stored team carrying
		// the name together show that nothing was sent.
		edit.findViewById(R.id.titleBtnRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(edit.isFinishing());
		for (JsonObject team : BackendServer.rows("teams")) {
			assertFalse(team.toString(), "三分队".equals(team.get("name").getAsString()));
		}
	}

	@Test
	public void creatorDeletesTheLeaderOfATeamBeingCreated() throws Exception {
		Activity group = TroopJobTest.teamRow(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		group.findViewById(R.id.titleBtnRight).performClick();
		Activity add = next(group);
		final GridView grid = (GridView) add.findViewById(R.id.activity_create_team_member_gridview);
		pickLeader(add, grid);

		// The last cell switches on delete mode and cell 0 is the leader. Once confirmed, the grid
		// is back to its three fixed cells.
		tap(grid, grid.getAdapter().getCount() - 1);
		tap(grid, 0);
		confirm();
		assertEquals("设置队长|添加成员|删除成员|", rowTexts(grid));
		// nothing was asked of the server: no request under way
		assertEquals("", AppTestSupport.dialogTexts());
	}
}
