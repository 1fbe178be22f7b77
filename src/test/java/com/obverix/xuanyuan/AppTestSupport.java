package com.obverix.xuanyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.qiniu.io.IO;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What every job test does: start the backend replacement, point the app at it, and wait for answers. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static BackendServer startBackend() throws Exception {
		BackendServer server = BackendServer.start(0);
		app().setRestBaseUrl(server.baseUrl);
		IO.UPLOAD_URL = server.baseUrl + "/upload";
		return server;
	}

	public static XuanyuanApplication app() {
		return (XuanyuanApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads), at most 10 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Every text shown under a view, joined by "|". */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
	}

	/** Logs in through LoginActivity's own button and returns the Intent it starts (MainActivity). */
	public static android.content.Intent logIn(String mobile, String password) throws Exception {
		final com.obverix.xuanyuan.activity.LoginActivity login = org.robolectric.Robolectric
				.buildActivity(com.obverix.xuanyuan.activity.LoginActivity.class).setup().get();
		((com.wrapp.floatlabelededittext.FloatLabeledEditText) login.findViewById(R.id.mobile_login_txt)).setText(mobile);
		((com.wrapp.floatlabelededittext.FloatLabeledEditText) login.findViewById(R.id.pwd_login_txt)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/** The activity that the given one started last, built from that Intent and shown. */
	public static android.app.Activity next(android.app.Activity from) throws Exception {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		return org.robolectric.Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class), intent).setup().get();
	}

	/** Hands a finished child's result to the parent that started it for a result. */
	public static void returnResult(android.app.Activity parent, android.app.Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static void waitFinishing(final android.app.Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Every text of every row a list's adapter shows, joined by "|". */
	public static String rowTexts(android.widget.AdapterView<?> list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(texts(((android.widget.Adapter) list.getAdapter()).getView(i, null, list)));
		}
		return all.toString();
	}

	/** A request another person's phone sends to the backend replacement (form parameters as name, value, ...); returns the reply. */
	public static String post(String baseUrl, String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(baseUrl + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.getOutputStream().write(form.toString().getBytes("UTF-8"));
		java.util.Scanner reply = new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		return reply.hasNext() ? reply.next() : "";
	}

	/**
	 * Robolectric makes a new Application for each test but keeps static fields, so the app's singletons (which
	 * keep the Application, its files and databases) would hand a test the previous test's. Call before startBackend.
	 */
	public static void resetAppSingletons() throws Exception {
		String[] names = { "SalesHelper", "rest.RestClient", "util.UUID", "user.LocalAccountInfoManager", "UpdateManager",
				"userguide.UserGuideData", "UploadPicMananger", "helper.BucketHelper", "helper.TroopHelper", "store.ImageStore",
				"user.HXUserInfoHelper", "db.InventoryHistoryHelper", "db.OrderHistoryHelper", "db.TaskIdHistoryHelper",
				"db.NewStoreOrderHelper", "db.StoreOrderConfigHelper", "db.ObverixUploadPicHelper", "db.ObverixDataBaseHelper",
				"db.TroopMemberDataHelper", "db.ObverixCheckHistoryHelper" };
		for (String name : names) {
			for (java.lang.reflect.Field f : Class.forName("com.obverix.xuanyuan." + name).getDeclaredFields()) {
				int m = f.getModifiers();
				if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()
						&& f.getType().getName().startsWith("com.obverix.xuanyuan.")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		String[][] others = { { "com.easemob.chatuidemo.db.DbOpenHelper", "instance" }, { "d.a.a.a.b_2", "instance" },
				{ "de.greenrobot.event.EventBus", "defaultInstance" } };
		for (String[] other : others) {
			java.lang.reflect.Field f = Class.forName(other[0]).getDeclaredField(other[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		elmenix.obverix.xuanyuan.main.MainActivity.instanceRunning = false;
	}
}
