/*
 * Covers the visit management screens as the troop's creator sees them: rankings of check-ins per
 * member, filtered by team; each member's check-in records by weekday; and each day's visit plan
 * with its reach rate. Before each test four check-ins are posted to troop 10 so today's rankings
 * have known counts. Each screen is built by Robolectric from the intent the previous screen
 * started, and pickTeam and idleFor drive the team picker and the delayed reload on the main
 * looper.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.page;
import static com.obverix.xuanyuan.AppTestSupport.pickMember;
import static com.obverix.xuanyuan.AppTestSupport.post;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.salesEntry;
import static com.obverix.xuanyuan.AppTestSupport.started;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.DateUtil;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitsJobTest {
	/**
	 * Computed once, when the class loads; used as the pager index of today's page on the records
	 * and plan screens.
	 */
	static final int TODAY = DateUtil.getTodayOfWeek();

	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		// today's check-ins, as StoreDetailActivity posts them: 王业务 two, 李主管 and 赵业务 one each
		checkIn("3", "31");
		checkIn("3", "32");
		checkIn("2", "31");
		checkIn("4", "33");
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	static void checkIn(String userId, String storeId) throws Exception {
		// Posts straight to the backend, so the check-ins exist before any screen loads.
		post("/checkin/save", "user_id", userId, "store_id", storeId, "troop_id", "10");
	}

	/** The demo account (the troop's creator) opens management → visits. */
	static VisitManageActivity openVisits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn("13900000000", "DEMO_PASSWORD")).setup().get();
		salesEntry(main, R.id.sale_visit_layout);
		// started(main, VisitManageActivity.class) supplies the intent the management row started,
		// so the screen gets the same extras it would get in the app.
		return Robolectric.buildActivity(VisitManageActivity.class, started(main, VisitManageActivity.class)).setup().get();
	}

	@Test
	public void theVisitsScreenComesBackInANewProcess() throws Exception {
		Intent intent = openVisits().getIntent();
		// the system brings the screen back first in a new process
		AppTestSupport.freshProcess();
		// The screen is rebuilt from the saved intent after freshProcess and must not finish
		// itself on start.
		VisitManageActivity visits = Robolectric.buildActivity(VisitManageActivity.class, intent).setup().get();
		assertFalse(visits.isFinishing());
	}

	@Test
	public void rankingsCountCheckInsPerMemberAndFilterByTeam() throws Exception {
		VisitManageActivity visits = openVisits();
		// the creator starts with the team picker open
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The picker's texts are the title, an empty entry and then the three teams, joined by
		// "|".
		assertTrue(AppTestSupport.dialogTexts(), AppTestSupport.dialogTexts().contains("请选择分队||战队总部|二分队|一分队|"));
		picker.cancel();

		// all teams, most check-ins first
		ViewPager pager = (ViewPager) visits.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// rowTexts reads three rows of rank, name and count: the member with two check-ins first,
		// then the two with one.
		assertEquals("1|王业务|2|2|李主管|1|3|赵业务|1|", rowTexts((ListView) page(visits, 1).findViewById(R.id.listView), 3));

		visits.findViewById(R.id.right).performClick();
		pickTeam("一分队");
		// Filtered to the first team, the third member drops out and the two rows stay in the same
		// order.
		assertEquals("1|王业务|2|2|李主管|1|", rowTexts((ListView) page(visits, 1).findViewById(R.id.listView), 2));
		pager.setCurrentItem(2);
		// All four check-ins were posted today, so the other two pages give the same two rows.
		assertEquals("1|王业务|2|2|李主管|1|", rowTexts((ListView) page(visits, 2).findViewById(R.id.listView), 2));
		pager.setCurrentItem(0);
		assertEquals("1|王业务|2|2|李主管|1|", rowTexts((ListView) page(visits, 0).findViewById(R.id.listView), 2));
	}

	/** Taps a team on the open team picker; the shown ranking reloads 100 ms later. */
	static void pickTeam(String name) {
		ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_list);
		for (int i = 0; i < teams.getAdapter().getCount(); i++) {
			// Clicks every row whose texts contain name, not only the first, since texts() is
			// matched by substring.
			if (texts(teams.getAdapter().getView(i, null, teams)).contains(name)) teams.performItemClick(null, i, i);
		}
		idleFor(100);
	}

	static void idleFor(long ms) {
		// Advances the main looper's clock by ms, running everything posted with a delay due
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aMembersRowOpensTheCheckInsOfEachDayAndAnotherMemberCanBePicked() throws Exception {
		VisitManageActivity visits = openVisits();
		// Picking a team closes the picker that opens for the creator, so no cancel is needed
		// here.
		pickTeam("一分队");
		ListView day = (ListView) page(visits, 0).findViewById(R.id.listView);
		// The returned text is not used; the call is made on the day list before its first row is
		// clicked.
		rowTexts(day, 2);
		day.performItemClick(null, 0, 0);

		VisitRecordActivity records = Robolectric.buildActivity(VisitRecordActivity.class, started(visits, VisitRecordActivity.class)).setup().get();
		assertEquals("拜访记录(王业务)", ((TextView) records.findViewById(R.id.txt_header_title)).getText().toString());
		// The records pager opens on today's page.
		assertEquals(TODAY, ((ViewPager) records.findViewById(R.id.pager)).getCurrentItem());
		ListView today = (ListView) page(records, TODAY).findViewById(R.id.common_list);
		String shown = rowTexts(today, 2);
		// The two stores the first member checked in at today appear on that page.
		assertTrue(shown, shown.contains("华联超市东单店") && shown.contains("物美大卖场"));

		records.findViewById(R.id.txt_right).performClick();
		pickMember(records, "赵业务");
		assertEquals("拜访记录(赵业务)", ((TextView) records.findViewById(R.id.txt_header_title)).getText().toString());
		// The same page's list is read again after another member is picked, so it now holds that
		// member's single check-in.
		shown = rowTexts(today, 1);
		assertTrue(shown, shown.contains("好邻居便利店"));
	}

	@Test
	public void visitPlansShowEachDaysStoresAndWhetherTheyWereReached() throws Exception {
		VisitManageActivity visits = openVisits();
		// Closes the team picker the creator's screen opens with.
		ShadowDialog.getLatestDialog().cancel();
		visits.findViewById(R.id.btnWeekMyPlan).performClick();
		VisitPlanActivity plans = Robolectric.buildActivity(VisitPlanActivity.class, started(visits, VisitPlanActivity.class)).setup().get();
		// Runs the delayed work that places the plan pager on today.
		idleFor(100);
		assertEquals(TODAY, ((ViewPager) plans.findViewById(R.id.pager)).getCurrentItem());
		View today = page(plans, TODAY);
		// the demo account's plans in the seed, by the day the app sends (0 Sunday .. 6 Saturday)
		String[][] planned = { { "华联超市东单店", "好邻居便利店" }, { "华联超市东单店", "物美大卖场" }, { "物美大卖场", "好邻居便利店" },
				{ "好邻居便利店", "老街面馆" }, { "华联超市东单店", "老街面馆" }, { "物美大卖场" }, { "老街面馆" } };
		// The table is indexed from Sunday while TODAY is shifted by one, so TODAY 0 reads row 1
		// and TODAY 6 wraps to row 0.
		String[] mine = planned[(TODAY + 1) % 7];
		String shown = rowTexts((ListView) today.findViewById(R.id.common_list), mine.length);
		for (String store : mine) assertTrue(shown, shown.contains(store));
		// The demo account made none of the seeded check-ins, so nothing it planned was reached.
		assertEquals("拜访达成率：0.00%", ((TextView) today.findViewById(R.id.plan_visit_rate)).getText().toString());

		plans.findViewById(R.id.right).performClick();
		pickMember(plans, "王业务");
		assertEquals("拜访计划(王业务)", ((TextView) plans.findViewById(R.id.title)).getText().toString());
		ListView his = (ListView) today.findViewById(R.id.common_list);
		shown = rowTexts(his, 2);
		assertTrue(shown, shown.contains("物美大卖场|崇文门外大街5号|大卖场|物美||新开便利店|"));
		// Half of this member's planned stores for today were reached, giving 50.00%.
		assertEquals("拜访达成率：50.00%", ((TextView) today.findViewById(R.id.plan_visit_rate)).getText().toString());
		// The status image on each row marks a reached store: shown on row 1, hidden on row 2.
		assertEquals(View.VISIBLE, his.getAdapter().getView(1, null, his).findViewById(R.id.manage_visitplan_item_storestatus_iv_image).getVisibility());
		assertEquals(View.GONE, his.getAdapter().getView(2, null, his).findViewById(R.id.manage_visitplan_item_storestatus_iv_image).getVisibility());

		// swiped two days away and back, the pager shows today's page again as it was let go
		ViewPager pager = (ViewPager) plans.findViewById(R.id.pager);
		// Goes two days away in whichever direction stays in range: TODAY 1 moves to 3, TODAY 4
		// moves to 2.
		pager.setCurrentItem(TODAY > 1 ? TODAY - 2 : TODAY + 2);
		pager.setCurrentItem(TODAY);
		// Today's page must show the same rows after coming back.
		assertEquals(shown, rowTexts((ListView) page(plans, TODAY).findViewById(R.id.common_list), 2));
	}
}
