/*
 * Tests the troop verification and status screens reached from the left menu: the creator of an
 * unverified troop sends verification papers for review, and a verified troop shows its package
 * state and records a request for paid service. troopStatus clears the toast record, taps the menu
 * item and waits until a screen was started or a toast appeared, returning null in the toast case.
 * BackendServer.setPayType changes the seeded troop's pay type between logins, so the same screen
 * is checked in several states. Each test runs with a started backend and afterwards clears the
 * login and stops the server.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.takePhoto;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.troop.TroopStatusActivity;
import com.obverix.xuanyuan.activity.troop.TroopStepTwoActivity;
import com.obverix.xuanyuan.activity.troop.TroopWaitOpenActivity;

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
public class TroopStatusJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		AppTestSupport.app().exitClearSharedInfo();
		BackendServer.stop();
	}

	/** Taps the left menu's troop-status item; returns the screen it opens, or null when it only shows a toast. */
	static Activity troopStatus(final MainActivity main) throws Exception {
		// Resets first so a toast from earlier cannot end the wait below.
		ShadowToast.reset();
		TroopJobTest.openLeftMenu(main);
		main.findViewById(elmenix.obverix.xuanyuan.R.id.left_menu_troop_status).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait, since some troop states open a screen and others
				// only show a toast.
				return shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0;
			}
		});
		// peekNextStartedActivity leaves the intent queued; next(main) is what takes it and builds
		// the screen.
		return shadowOf(main).peekNextStartedActivity() == null ? null : next(main);
	}

	@Test
	public void creatorOfUnverifiedTroopSubmitsVerificationForReview() throws Exception {
		// Mounts the shadowed SD card before the photo step below.
		AppTestSupport.mountSdCard();
		MainActivity main = TroopJobTest.main("13900000000", "DEMO_PASSWORD", true);
		TroopJobTest.openLeftMenu(main);
		// The menu button's label before anything is sent.
		assertEquals("企业认证", ((Button) main.findViewById(elmenix.obverix.xuanyuan.R.id.enterprise_button)).getText().toString());
		Activity varify = troopStatus(main);
		assertEquals(TroopVarifyActivity.class, varify.getClass());

		varify.findViewById(R.id.image_troopvarify_license).performClick();
		// takePhoto answers the camera request that tapping the license image started.
		takePhoto(varify);

		TroopJobTest.input(varify, R.id.txt_troopvarify_companyname, R.id.nameText, "示例食品有限公司");
		// The phone entry uses its own field id, unlike the company name, which uses nameText.
		TroopJobTest.input(varify, R.id.txt_troopvarify_tel, R.id.troop_varify_tel, "010-65000001");
		// The returned number is shown with the label prefix the screen adds.
		assertEquals("联系电话：010-65000001", ((TextView) varify.findViewById(R.id.txt_troopvarify_tel)).getText().toString());

		// Submitting finishes the verification screen.
		varify.findViewById(R.id.titleRight).performClick();
		waitFinishing(varify);
		// While review is pending, the menu item starts no screen and troopStatus returns null.
		assertEquals(null, troopStatus(main));
		assertEquals("您提交的战队认证资料正在审核中", ShadowToast.getTextOfLatestToast());
		// The button label does not change while the papers are under review.
		assertEquals("企业认证", ((Button) main.findViewById(elmenix.obverix.xuanyuan.R.id.enterprise_button)).getText().toString());
	}

	@Test
	public void verifiedTroopShowsItsPackageAndRecordsApplications() throws Exception {
		// Pay type 5 for troop 10 is the state the status screen shows as verified with no package
		// open.
		BackendServer.setPayType("10", 5);
		MainActivity main = TroopJobTest.main("13900000000", "DEMO_PASSWORD", true);
		Activity status = troopStatus(main);
		assertEquals(TroopStatusActivity.class, status.getClass());
		assertTrue(texts(status.findViewById(R.id.txt_troopstatus_package)).contains("当前套餐：未开通"));
		status.findViewById(R.id.titleBtnRight).performClick();
		// The title button starts a screen whose text tells how to get paid service.
		assertTrue(texts(next(status).getWindow().getDecorView()).contains("开通付费服务请联系客服。"));

		status.findViewById(R.id.btn_troopstatus_contact).performClick();
		Activity apply = next(status);
		assertEquals(TroopStepTwoActivity.class, apply.getClass());
		apply.findViewById(R.id.tv_base_plan).performClick();
		// Choosing the base plan asks for confirmation; idling then runs what the positive button
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFinishing(apply);
		assertEquals("我们的客服人员将尽快联系您！", ShadowToast.getTextOfLatestToast());

		// the application is only recorded: the package is still not open; once opening is pending, the screen says so
		AppTestSupport.app().exitClearSharedInfo();
		// A fresh login reads the state from the server again: the application did not open the
		// package.
		status = troopStatus(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		assertTrue(texts(status.findViewById(R.id.txt_troopstatus_package)).contains("当前套餐：未开通"));
		AppTestSupport.app().exitClearSharedInfo();
		// Pay type 4 is the state the screen shows as waiting for opening.
		BackendServer.setPayType("10", 4);
		status = troopStatus(TroopJobTest.main("13900000000", "DEMO_PASSWORD", true));
		assertTrue(texts(status.findViewById(R.id.txt_troopstatus_package)).contains("当前套餐：等待开通"));
		status.findViewById(R.id.btn_troopstatus_contact).performClick();
		// In that state the contact button opens the waiting screen, not the application screen.
		assertEquals(TroopWaitOpenActivity.class, next(status).getClass());

		// These two screens are built directly, without going through the menus.
		Activity detail = Robolectric.buildActivity(CloudTroopDetailActivity.class).setup().get();
		assertTrue(texts(detail.getWindow().getDecorView()).contains("进销存是战队的付费功能"));
		Activity function = Robolectric.buildActivity(TroopTeamFunctionActivity.class).setup().get();
		function.findViewById(R.id.farm_rb).performClick();
		// The farm option returns typeId 2 as the screen's result.
		assertEquals(2, shadowOf(function).getResultIntent().getIntExtra("typeId", 0));
	}
}
