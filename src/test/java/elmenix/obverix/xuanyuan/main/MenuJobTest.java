/*
 * Exercises each item of the main screen's left menu for a logged-in team leader. Before every
 * test the backend is started and the main screen is opened. menu() opens the sliding menu, clicks
 * an item and hands back the Intent the click started, which the test then opens as an activity or
 * inspects. Dialogs and action sheets are answered through choose(). Results that arrive
 * asynchronously are awaited with waitForToast or waitUntil before the server's state is checked,
 * often by logging in again so the current user is replaced with what the server returns.
 */
package elmenix.obverix.xuanyuan.main;

import static com.obverix.xuanyuan.AppTestSupport.takePhoto;
import static com.obverix.xuanyuan.AppTestSupport.type;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.activity.LoginActivity;
import com.obverix.xuanyuan.activity.WelcomeActivity;
import com.obverix.xuanyuan.rest.entity.User;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The left menu's items, for a logged-in team leader. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {
	/**
	 * Set anew before each test. The tests assume it is the resumed main screen.
	 */
	MainActivity main;

	@Before
	public void logIn() throws Exception {
		AppTestSupport.startBackend();
		main = (MainActivity) AppTestSupport.open(AppTestSupport.logIn("13900000001", "123456"));
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Opens the menu by the avatar, clicks the item and returns what it starts (null if nothing). */
	Intent menu(int item) {
		// The avatar opens the menu first, so the item is showing when it is clicked.
		main.findViewById(R.id.avatar).performClick();
		main.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the Intent it returns from the queue, so a later call
		// gets the next started activity or null.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Clicks a button of the action sheet or dialog on top. */
	static void choose(String button) {
		// Idling first lets a dialog that a click posted appear before getLatestDialog reads it.
		// Idling afterward runs the button's handler.
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void renameIsSavedOnServer() throws Exception {
		Activity rename = AppTestSupport.open(menu(R.id.mine_my_name));
		type(rename, R.id.float_label_username, "李经理");
		rename.findViewById(R.id.titleBtnRight).performClick();
		waitForToast("名字修改成功");
		assertTrue(rename.isFinishing());
		// Logging in again replaces the current user, so the assertion reads the name the server
		// returned rather than the one typed.
		AppTestSupport.logIn("13900000001", "123456");
		assertEquals("李经理", AppTestSupport.app().getCurrentUser().getUsername());
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		Activity change = AppTestSupport.open(menu(R.id.btn_click_to_modify_password));
		type(change, R.id.float_label_oldpassword, "654321");
		type(change, R.id.float_label_newpassword, "abcdef");
		type(change, R.id.float_label_agepassword, "abcdef");
		change.findViewById(R.id.titleBtnRight).performClick();
		// The toast is read at once without waiting, so this refusal for a wrong old password is
		// shown during the click itself.
		assertEquals("旧密码输入不正确!", ShadowToast.getTextOfLatestToast());
		type(change, R.id.float_label_oldpassword, "123456");
		change.findViewById(R.id.titleBtnRight).performClick();
		waitForToast("密码修改成功");
		AppTestSupport.freshProcess();
		assertNotNull(AppTestSupport.logIn("13900000001", "abcdef"));
	}

	@Test
	public void portraitFromCameraIsCroppedAndUploaded() throws Exception {
		AppTestSupport.mountSdCard();
		menu(R.id.mine_my_portrait);
		choose("拍照");
		// takePhoto answers the camera request. The crop Intent the app starts next is then
		// answered with RESULT_OK and no data, after which the upload's toast is awaited.
		takePhoto(main);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		waitForToast("头像设置成功！");
		// the main screen loads the new portrait from the server's file bucket
		final android.widget.ImageView portrait = (android.widget.ImageView) main.findViewById(R.id.avatar);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar counts as reloaded once its drawable is a bitmap 240 pixels wide.
				return portrait.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
						&& ((android.graphics.drawable.BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 240;
			}
		});

		String avatar = AppTestSupport.app().getCurrentUser().getAvatar();
		AppTestSupport.logIn("13900000001", "123456");
		assertEquals(avatar, AppTestSupport.app().getCurrentUser().getAvatar());
		// Requests the uploaded file from the server's "/files/mthead/" path under the avatar
		// name. A 200 response shows the file was stored there.
		HttpURLConnection file = (HttpURLConnection) new URL(AppTestSupport.app().getRestBaseUrl() + "/files/mthead/" + avatar).openConnection();
		assertEquals(200, file.getResponseCode());
	}

	@Test
	public void versionCheckSaysLatestThenOffersNewVersion() throws Exception {
		Activity about = AppTestSupport.open(menu(R.id.left_menu_layout_checkapp));
		// The about page shows version name "1.0", so the first check reports that the app is
		// already the latest version.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_name_tv)).getText().toString());
		about.findViewById(R.id.check_btn).performClick();
		waitForToast("已经是最新版本！");

		// Raising the server's version to code 2 and name "1.1" makes the same button offer an
		// update dialog. dialogTexts separates the dialog's texts with "|".
		BackendServer.setAppVersion(2, "1.1");
		about.findViewById(R.id.check_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.dialogTexts().contains("发现新版本 1.1|是否下载并安装新版本？");
			}
		});
	}

	@Test
	public void shareFindsNoClientsOrSendsBySms() throws Exception {
		// The first share target reports a cancelled authorization, the second starts the SDK's
		// Authorize activity, and the SMS target starts ACTION_SENDTO with a body that names the
		// app.
		menu(R.id.left_menu_layout_shareapp);
		choose("分享到新浪微博");
		assertEquals("您取消了授权", ShadowToast.getTextOfLatestToast());
		menu(R.id.left_menu_layout_shareapp);
		choose("分享到腾讯微博");
		assertEquals("com.tencent.weibo.sdk.android.component.Authorize", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(R.id.left_menu_layout_shareapp);
		choose("分享到短信");
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("快消总管"));
	}

	@Test
	public void cacheIsClearedAndProductPageOpens() throws Exception {
		menu(R.id.left_menu_layout_clearcache);
		// Clearing the cache goes through a confirmation dialog before its toast appears.
		choose("确定");
		waitForToast("缓存清理成功");

		Activity page = AppTestSupport.open(menu(R.id.left_menu_layout_myproduct));
		assertEquals("产品详情", ((TextView) page.findViewById(R.id.Title)).getText().toString());
		// The product page is a WebView, and its shadow records the URL the page was asked to
		// load.
		assertEquals("http://www.sales-app.example/help", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void logoutForgetsThePasswordAndNextStartAsksToLogIn() throws Exception {
		menu(R.id.left_menu_layout_logoff);
		choose("退出登录");
		// Logging out finishes the main screen and starts the home screen, which the HOME category
		// shows.
		assertTrue(main.isFinishing());
		assertEquals(Intent.CATEGORY_HOME, shadowOf(main).getNextStartedActivity().getCategories().iterator().next());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Two simulated seconds let the welcome screen's delayed work run, and that work starts
		// the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = AppTestSupport.open(next);
		// The login form keeps the mobile number but shows an empty password field.
		assertEquals("13900000001", ((FloatLabeledEditText) login.findViewById(R.id.mobile_login_txt)).getText().toString());
		assertEquals("", ((FloatLabeledEditText) login.findViewById(R.id.pwd_login_txt)).getText().toString());
	}

	@Test
	public void exitClosesEveryScreenAndForgetsThePassword() throws Exception {
		// ExitAppActivity is opened on its own while the main screen from setup is still live. Its
		// click finishes both screens and empties the stored password.
		Activity exit = Robolectric.buildActivity(com.obverix.xuanyuan.activity.ExitAppActivity.class).setup().get();
		exit.findViewById(R.id.exitAppLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exit.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("", AppTestSupport.app().getValueFromSharedPreferences(User.FieldNames.PASSWORD));
	}
}
