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

	/** Logs in through LoginActivity's own form and returns the Intent it starts (MainActivity's). */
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

	/** Posts a form (name, value, name, value ...) to the running backend, as the app's RestClient does; returns the reply. */
	public static String post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(form[i], "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app().getRestBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Logs in and opens the main screen from the login's Intent; returns it once the troop and its members are loaded.
	 * Each test is a new start of the app: the static mark of a main screen left running by an earlier test goes.
	 */
	public static android.app.Activity openMain(String mobile, String password) throws Exception {
		elmenix.obverix.xuanyuan.main.MainActivity.instanceRunning = false;
		android.app.Activity main = org.robolectric.Robolectric
				.buildActivity(elmenix.obverix.xuanyuan.main.MainActivity.class, logIn(mobile, password)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return com.obverix.xuanyuan.helper.TroopHelper.getInstance(app()).isTroopAvailable();
			}
		});
		return main;
	}

	/** Taps the store in the main screen's store list (LocationSetting must be set near it); returns the Intent it starts. */
	public static android.content.Intent storeDetailIntent(final android.app.Activity main, final String storeName)
			throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View list = main.findViewById(R.id.list_store);
				return list != null && texts(list).contains(storeName);
			}
		});
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.list_store);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.obverix.xuanyuan.rest.entity.Store
					&& storeName.equals(((com.obverix.xuanyuan.rest.entity.Store) item).getName())) {
				list.performItemClick(null, i, 0);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity that the Intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static android.app.Activity open(android.content.Intent intent) throws ClassNotFoundException {
		Class<android.app.Activity> type = (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Forgets the app's singletons and its running-instance flags, as a new process would: Robolectric makes a new
	 * Application for each test, but the app's static fields outlive it and would keep the first test's.
	 */
	public static void freshProcess() throws Exception {
		String[] singletons = { "com.obverix.xuanyuan.rest.RestClient", "com.obverix.xuanyuan.UpdateManager",
				"com.obverix.xuanyuan.SalesHelper", "com.obverix.xuanyuan.helper.TroopHelper",
				"com.obverix.xuanyuan.helper.BucketHelper", "com.obverix.xuanyuan.userguide.UserGuideData",
				"com.obverix.xuanyuan.UploadPicMananger", "com.obverix.xuanyuan.store.ImageStore",
				"com.obverix.xuanyuan.user.LocalAccountInfoManager", "com.easemob.chatuidemo.db.DbOpenHelper",
				"com.obverix.xuanyuan.activity.LoginActivity:mInstance", "d.a.a.a.b_2" };
		for (String name : singletons) {
			String[] parts = name.split(":");
			java.lang.reflect.Field field = Class.forName(parts[0]).getDeclaredField(parts.length > 1 ? parts[1] : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		elmenix.obverix.xuanyuan.main.MainActivity.instanceRunning = false;
	}

	/** The first view under root that shows exactly this text, or null. */
	public static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A phone with an SD card and a media store. The media store only answers the scan that Android makes when an app
	 * of the app's old target SDK sends a file:// address to the camera or the cropper; the address stays as it is.
	 */
	public static void sdCard() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.Robolectric.setupContentProvider(MediaStoreHost.class, android.provider.MediaStore.AUTHORITY);
	}

	public static class MediaStoreHost extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// scan_file with the file's path: its address
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
