/*
 * Drives the login screen under Robolectric against the in-process backend, which is started
 * before each test and stopped after it. Each test builds a LoginActivity, fills its fields with
 * type, then clicks the login button or the demo link. It then waits on the asynchronous answer
 * with waitUntil or waitFinishing before reading the next started intent and the app's current
 * user. Refused logins are checked through dialog texts and toasts, and accepted ones through the
 * intent to MainActivity.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.type;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordStays() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_login_txt, "13900000001");
		type(login, R.id.pwd_login_txt, "wrong-pass");
		login.findViewById(R.id.btn_login).performClick();
		// The server's answer arrives asynchronously, so the test polls for the error dialog
		// instead of asserting right after the click.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.dialogTexts().contains("密码错误");
			}
		});
		// A refused login must start no activity at all.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Only the password is retyped, so the mobile field keeps its earlier value and this click
		// retries the same account.
		type(login, R.id.pwd_login_txt, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// On success the screen starts MainActivity and finishes itself, so waiting for it to
		// finish ensures the intent has been recorded before it is read.
		waitFinishing(login);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The logged-in user must already be stored on the application object when the login
		// screen finishes.
		assertEquals("13900000001", AppTestSupport.app().getCurrentUser().getMobile());
	}

	@Test
	public void demoLoginOpensMainScreen() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The demo link logs in without anything typed into the fields.
		login.findViewById(R.id.demo_login_txt).performClick();
		waitFinishing(login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("体验账号", AppTestSupport.app().getCurrentUser().getUsername());
	}

	@Test
	public void emptyMobileOrPasswordIsRefusedBeforeAsking() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the mobile check fails first. Once the mobile is filled in, the
		// password check is the one whose toast shows.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.mobile_login_txt, "13900000001");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入6位或以上的字母和数字组合的密码!", ShadowToast.getTextOfLatestToast());
		// No dialog text means no request was answered: both refusals happen locally, before any
		// call to the server.
		assertEquals("", AppTestSupport.dialogTexts());
		assertFalse(login.isFinishing());
	}
}
