/*
 * Drives troop management through the real screens under Robolectric against a local
 * BackendServer: creating a troop, editing its name and company, quitting, handing the troop to
 * another member, deleting it, changing check-in settings and the limits on plain members. Each
 * test starts the backend first and afterwards clears the logged-in user's shared info and stops
 * the server. Tests that switch accounts call exitClearSharedInfo before the next login, because
 * main() waits on TroopHelper's troop state for the new user. The static helpers main,
 * openLeftMenu, teamRow, input and sayYes are also called by other tests in the package, and main
 * keeps the controller it built in mainScreen.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.returnResult;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.team.TeamGroupActivity;
import com.obverix.xuanyuan.view.CustomSeekBar;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TroopJobTest {
	@Before
	public void startBackend() throws Exception {
		// Runs before every test, so each test logs in against a backend started for it alone.
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		// The shared login info is cleared before the server stops, so no login state from this
		// test reaches the next one.
		AppTestSupport.app().exitClearSharedInfo();
		BackendServer.stop();
	}

	/** The main screen main() opened last. */
	public static ActivityController<MainActivity> mainScreen;

	/** Logs in and opens the main screen's management tab, once the user's troop (if any) is loaded. */
	public static MainActivity main(String mobile, String password, final boolean inTroop) throws Exception {
		// setup() takes the activity through create, start and resume; the intent from logIn is
		// what carries the account into the main screen.
		mainScreen = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(mobile, password)).setup();
		final MainActivity main = mainScreen.get();
		// Switches to the management tab, whose team row the wait below looks for.
		main.findViewById(elmenix.obverix.xuanyuan.R.id.main_tab_sales).performClick();
		// Polls until the team row exists and TroopHelper's troop state equals inTroop; a caller
		// passing the wrong inTroop keeps this condition false.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_team_layout) != null
						&& TroopHelper.getInstance(AppTestSupport.app()).isTroopAvailable() == inTroop;
			}
		});
		return main;
	}

	/** Opens the left menu as a person does: a tap on the avatar at the top of the main screen. */
	public static void openLeftMenu(MainActivity main) {
		main.findViewById(elmenix.obverix.xuanyuan.R.id.avatar).performClick();
	}

	/** Taps the management tab's team row; returns the screen it starts. */
	public static Activity teamRow(MainActivity main) throws Exception {
		// The screen this row starts depends on the troop state: the tests expect
		// TroopTipsActivity without a troop and TeamGroupActivity with one.
		main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_team_layout).performClick();
		return next(main);
	}

	@Test
	public void noTroopCreatesOneAndListsItsHeadquarters() throws Exception {
		// This account starts with no troop, so the team row opens the tips screen instead of the
		// group screen.
		Activity tips = teamRow(main("13900000004", "123456", false));
		assertEquals(TroopTipsActivity.class, tips.getClass());
		// The tips screen's add button opens the troop creation form.
		tips.findViewById(R.id.client_add_new_client).performClick();
		Activity create = next(tips);
		((FloatLabeledEditText) create.findViewById(R.id.troop_name)).setText("新战队");
		((FloatLabeledEditText) create.findViewById(R.id.troop_company_name_et)).setText("新食品公司");
		// Submitting finishes the form, which then starts the group screen read by next(create).
		create.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(create);
		Activity group = next(create);
		assertEquals(TeamGroupActivity.class, group.getClass());
		// The new troop's group list already holds the headquarters row.
		assertTrue(rowTexts((ListView) group.findViewById(R.id.transmission_content_listview)).contains("战队总部"));
		assertEquals("新战队", TroopHelper.getInstance(AppTestSupport.app()).getTroop().getName());
		// A newly created troop starts at pay type 0.
		assertEquals(0, TroopHelper.getInstance(AppTestSupport.app()).getTroop().getPay_type());
	}

	@Test
	public void creatorEditsTroopNameAndCompany() throws Exception {
		Activity group = teamRow(main("13900000000", "DEMO_PASSWORD", true));
		group.findViewById(R.id.btn_baseinfo).performClick();
		Activity info = next(group);
		// The seeded troop name is shown before any edit.
		assertEquals("演示战队", ((TextView) info.findViewById(R.id.troop_name)).getText().toString());
		// Each input call opens the entry screen, types the text and hands the result back, so
		// both fields are changed before the save below.
		input(info, R.id.troop_name_rl, R.id.nameText, "东城战队");
		input(info, R.id.troop_company_name_rl, R.id.nameText, "东城食品公司");
		info.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(info);
		assertEquals("东城战队", TroopHelper.getInstance(AppTestSupport.app()).getTroop().getName());
		// Checks the server's copy too, not only TroopHelper's cache, by looking up user 1's
		// troop.
		assertTrue(AppTestSupport.post("/troop/user/find", "userId", "1")
				.contains("\"name\":\"东城战队\",\"company\":\"东城食品公司\""));

		// The company type picker is built directly, starting at type 0; tapping the sales option
		// must return companyType 1.
		Activity type = Robolectric.buildActivity(TroopSelectCompanyTypeActivity.class,
				new Intent().putExtra("companyType", 0)).setup().get();
		type.findViewById(R.id.tv_sales).performClick();
		assertEquals(1, shadowOf(type).getResultIntent().getIntExtra("companyType", -1));
	}

	/** Taps the screen's row, types the text in the input screen it opens, confirms and hands the answer back. */
	public static void input(Activity screen, int row, int field, String text) throws Exception {
		// The row's click starts the input screen, which next(screen) takes from the shadow's
		// started-activity queue.
		screen.findViewById(row).performClick();
		Activity input = next(screen);
		((EditText) input.findViewById(field)).setText(text);
		input.findViewById(R.id.titleBtnRight).performClick();
		// returnResult passes the input screen's result back to screen, because Robolectric does
		// not deliver activity results on its own.
		returnResult(screen, input);
	}

	/** Confirms TeamGroupActivity's question: its "确定" is the dialog's negative button. */
	public static void sayYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the click posted, such as the request that follows
		// the confirmation.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void memberQuitsCreatorTransfersAndNewCreatorDeletes() throws Exception {
		Activity group = teamRow(main("13900000002", "123456", true));
		// A member who did not create the troop gets no delete button.
		assertEquals(View.GONE, group.findViewById(R.id.btn_del).getVisibility());
		group.findViewById(R.id.btn_quit).performClick();
		sayYes();
		waitFinishing(group);
		// After quitting, TroopHelper no longer holds a troop for this user.
		assertEquals(null, TroopHelper.getInstance(AppTestSupport.app()).getTroop());
		// Clears the member's login before the creator logs in.
		AppTestSupport.app().exitClearSharedInfo();

		group = teamRow(main("13900000000", "DEMO_PASSWORD", true));
		// rowTexts joins each row's texts with "|", so this is the first team's row as its name
		// followed by 1.
		assertTrue(rowTexts((ListView) group.findViewById(R.id.transmission_content_listview)).contains("一分队|1|"));
		// Transferring asks for confirmation first; the transfer screen starts only after sayYes.
		group.findViewById(R.id.btn_transf).performClick();
		sayYes();
		final Activity transfer = next(group);
		// the person taps the field first (Robolectric keeps an activity's focus apart from its views')
		shadowOf(transfer).setCurrentFocus(transfer.findViewById(R.id.troop_input_telephone));
		((EditText) transfer.findViewById(R.id.troop_input_telephone)).setText("13900000004");
		transfer.findViewById(R.id.troop_search_button).performClick();
		// The search result arrives after the click, so the test waits until the found member's
		// name is shown.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) transfer.findViewById(R.id.troop_newopposite_name)).getText().toString().equals("张店员");
			}
		});
		transfer.findViewById(R.id.troop_info_transfer_confirm).performClick();
		waitFinishing(transfer);
		// Once the transfer screen has finished, its result goes back to the group screen, which
		// then finishes.
		returnResult(group, transfer);
		assertTrue(group.isFinishing());
		AppTestSupport.app().exitClearSharedInfo();

		// The account picked in the search now owns the troop and sees the transfer button.
		group = teamRow(main("13900000004", "123456", true));
		assertEquals(View.VISIBLE, group.findViewById(R.id.btn_transf).getVisibility());
		// The new owner deletes the troop, again behind a confirmation.
		group.findViewById(R.id.btn_del).performClick();
		sayYes();
		waitFinishing(group);
		AppTestSupport.app().exitClearSharedInfo();
		// Another account that was in the troop now gets the tips screen, so the deletion removed
		// its troop too.
		assertEquals(TroopTipsActivity.class, teamRow(main("13900000001", "123456", false)).getClass());
	}

	/** Opens the left menu's check-in settings. */
	static Activity checkInSettings(MainActivity main) throws Exception {
		openLeftMenu(main);
		// The check-in settings item lives in the left menu, so the menu is opened first.
		main.findViewById(elmenix.obverix.xuanyuan.R.id.left_menu_layout_checkin_setup).performClick();
		return next(main);
	}

	static String settings(Activity screen) {
		// Joins the three seek bars' real values and the accuracy switch into one string; the real
		// value differs from the progress set, as the test below shows: progress 30 on the small
		// bar reads back 80, 120 on the big bar reads back 200, while 15 on the time bar stays 15.
		return ((CustomSeekBar) screen.findViewById(R.id.time_seekbar)).getRealValue() + "分钟/"
				+ ((CustomSeekBar) screen.findViewById(R.id.small_distance_seekbar)).getRealValue() + "米/"
				+ ((CustomSeekBar) screen.findViewById(R.id.big_distance_seekbar)).getRealValue() + "米/"
				+ ((CustomSlipSwitch) screen.findViewById(R.id.accuracy)).getSwitchState();
	}

	@Test
	public void creatorChangesCheckInSettingsAndTheAppReadsThemBack() throws Exception {
		Activity screen = checkInSettings(main("13900000000", "DEMO_PASSWORD", true));
		// The seeded troop's settings before any change.
		assertEquals("30分钟/100米/300米/false", settings(screen));
		((CustomSeekBar) screen.findViewById(R.id.time_seekbar)).setProgress(15);
		((CustomSeekBar) screen.findViewById(R.id.small_distance_seekbar)).setProgress(30);
		((CustomSeekBar) screen.findViewById(R.id.big_distance_seekbar)).setProgress(120);
		// Flipping the accuracy switch asks for confirmation; the positive button accepts the
		// change.
		screen.findViewById(R.id.accuracy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screen.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(screen);

		// A member logs in next, so what follows is read back from the server, not from the
		// creator's screen.
		AppTestSupport.app().exitClearSharedInfo();
		MainActivity main = main("13900000002", "123456", true);
		// The troop's interval is the 15 minutes the creator set.
		assertEquals(15, TroopHelper.getInstance(AppTestSupport.app()).getTroop().getInterval());
		screen = checkInSettings(main);
		assertEquals("15分钟/80米/200米/true", settings(screen));
		// A member sees the settings but cannot move the time bar.
		assertEquals(false, screen.findViewById(R.id.time_seekbar).isEnabled());
	}

	@Test
	public void memberCannotEditTroopInfoOrAskForVerification() throws Exception {
		MainActivity main = main("13900000001", "123456", true);
		Activity group = teamRow(main);
		group.findViewById(R.id.btn_baseinfo).performClick();
		Activity info = next(group);
		// Without the title button a member has no way to save troop info.
		assertEquals(View.GONE, info.findViewById(R.id.layout_title_btnright).getVisibility());
		// The name row is not clickable, so no input screen can open from it.
		assertEquals(false, info.findViewById(R.id.troop_name_rl).isClickable());
		openLeftMenu(main);
		main.findViewById(elmenix.obverix.xuanyuan.R.id.left_menu_troop_status).performClick();
		// For a member, the troop-status menu item only shows this toast and starts no screen.
		assertEquals("您当前不是战队创建者，无法进行战队认证!", ShadowToast.getTextOfLatestToast());
	}
}
