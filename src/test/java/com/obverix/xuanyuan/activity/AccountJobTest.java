/*
 * Drives the register and forgot-password flows from the login screen's links against a backend
 * started before each test and stopped after it. clickAndFollow clicks a view, waits for a new
 * activity and returns its intent. Robolectric does not open started activities by itself, so each
 * test builds the next screen from that intent. sendAndTypeCode types the mobile, asks for a code,
 * waits until the send button shows the resend label, and then types the code the backend recorded
 * for that mobile.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.type;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitStarted;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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

/** Register and forgot password, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		// Runs even when a test fails, so the next test can start its own backend.
		BackendServer.stop();
	}

	/** Clicks the view and waits until the screen opens another one. */
	static Intent clickAndFollow(final Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// Without this wait the click's work may not have started anything yet, and the read below
		// would return null.
		waitStarted(screen);
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so a
		// second call yields the activity started after it.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Opens the screen the login page's link leads to. */
	static Activity fromLogin(int link) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		return AppTestSupport.open(clickAndFollow(login, link));
	}

	/** Asks for the code on the phone, waits for the countdown and types the code the phone received. */
	static void sendAndTypeCode(final Activity screen, String mobile, int phone, final int send, int code) throws Exception {
		type(screen, phone, mobile);
		screen.findViewById(send).performClick();
		// The button label turning to 重发验证码 means the request was answered and the countdown
		// began; reading sentCaptcha before that could find no code.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(send)).getText().toString().startsWith("重发验证码");
			}
		});
		// The code comes from the backend's record of what it sent to this mobile, not from
		// anything on screen.
		type(screen, code, BackendServer.sentCaptcha(mobile));
	}

	@Test
	public void newMobileRegistersAndReachesMainScreen() throws Exception {
		// The flow goes from the register screen to the confirm screen (password twice), then to
		// the name screen, and ends on MainActivity.
		Activity register = fromLogin(R.id.register_txt);
		sendAndTypeCode(register, "13900000077", R.id.register_phone, R.id.register_vertify, R.id.register_verify);
		Intent next = clickAndFollow(register, R.id.titleRight);
		// The confirm screen receives the mobile through the intent, which the account text
		// checks.
		Activity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, next).setup().get();
		assertEquals("13900000077", ((TextView) confirm.findViewById(R.id.login_account)).getText().toString());
		type(confirm, R.id.register_pass, "abc123");
		type(confirm, R.id.register_again_pass, "abc123");
		next = clickAndFollow(confirm, R.id.titleRight);
		Activity name = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
		type(name, R.id.register_name, "新队员");
		next = clickAndFollow(name, R.id.right_button);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// A fresh login checks that the account and its name were stored on the backend, not only
		// passed between screens.
		Intent main = AppTestSupport.logIn("13900000077", "abc123");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("新队员", AppTestSupport.app().getCurrentUser().getUsername());
	}

	@Test
	public void registeredMobileIsRefused() throws Exception {
		final Activity register = fromLogin(R.id.register_txt);
		type(register, R.id.register_phone, "13900000001");
		// 13900000001 already exists, so the request is refused with a toast.
		register.findViewById(R.id.register_vertify).performClick();
		waitForToast("您输入的手机号已经注册！");
		// Null means no code was recorded for the mobile.
		assertNull(BackendServer.sentCaptcha("13900000001"));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		Activity forget = fromLogin(R.id.forget_pwd_txt);
		sendAndTypeCode(forget, "13900000002", R.id.phone_num, R.id.captchaGetView, R.id.verify);
		Intent next = clickAndFollow(forget, R.id.titleRight);
		// The register flow's confirm screen is reused for the reset; the title 忘记密码 tells the two
		// uses apart.
		final Activity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, next).setup().get();
		assertEquals("忘记密码", ((TextView) confirm.findViewById(R.id.Title)).getText().toString());
		type(confirm, R.id.register_pass, "newpass1");
		type(confirm, R.id.register_again_pass, "newpass1");
		// The reset submits through titleBtnRight, while registration moves on through titleRight.
		confirm.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(confirm);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_login_txt, "13900000002");
		// The old password 123456 has to fail with the 密码错误 dialog before the new one is tried.
		type(login, R.id.pwd_login_txt, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.dialogTexts().contains("密码错误");
			}
		});
		assertEquals(MainActivity.class.getName(), AppTestSupport.logIn("13900000002", "newpass1").getComponent().getClassName());
	}
}
