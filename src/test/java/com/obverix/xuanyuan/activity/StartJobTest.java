/*
 * Plays the launcher's splash screen and checks where it leads next. A first run goes to the guide
 * pager, a run after the guide goes to login, and a run with an account saved by an earlier login
 * goes to the main screen. splash() is the shared step, and each test builds the next screen from
 * the Intent it returns.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Starts the launcher, plays the splash and returns the Intent it opens next. */
	static Intent splash() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Four seconds of main-looper time let the splash's delayed step run; the welcome screen
		// then finishes, and the Intent it started is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFinishing(welcome);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideThenLoginAndNextStartGoesToLogin() throws Exception {
		Intent guide = splash();
		assertEquals(Viewpager.class.getName(), guide.getComponent().getClassName());
		Activity pages = Robolectric.buildActivity(Viewpager.class, guide).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) pages.findViewById(android.R.id.content)).getChildAt(0);
		// On the third page, after the looper idles, the button with the text 立即体验 can be found
		// and clicked.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.viewWithText(pager, "立即体验").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());

		// Finishing the guide records the first visit, so a second splash skips the guide and
		// opens login.
		assertTrue(AppTestSupport.app().isNotFirstVisit());
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void savedAccountReLogsInToMainScreen() throws Exception {
		AppTestSupport.app().saveNotFirstVisit(true);
		AppTestSupport.logIn("13900000001", "123456");
		// After freshProcess, the splash has only the saved account to reach the main screen with.
		AppTestSupport.freshProcess();
		Intent again = splash();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		String shown = AppTestSupport.texts(AppTestSupport.open(again).getWindow().getDecorView());
		// The decor view's texts are joined with "|" and must hold the three tab labels in this
		// order.
		assertTrue(shown, shown.contains("门店|消息|管理|"));
	}
}
