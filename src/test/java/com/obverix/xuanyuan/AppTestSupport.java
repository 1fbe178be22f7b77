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

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads), at most 30 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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

	/** A device with its SD card mounted and a media provider: a camera Intent's file Uri becomes a content Uri of that file. */
	public static MediaScanner mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		return org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
	}

	/** The device's media provider as far as a camera Intent needs it: scans a file into a content Uri of it. */
	public static class MediaScanner extends android.content.ContentProvider {
		final java.util.List<java.io.File> files = new java.util.ArrayList<java.io.File>();

		public boolean onCreate() {
			return true;
		}

		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			files.add(new java.io.File(path));
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/" + (files.size() - 1)));
			return out;
		}

		/** The file a content Uri stands for, where a camera writes its picture. */
		public java.io.File file(android.net.Uri uri) {
			return files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The phone has its SD card in, and its media provider answers the scan that Android asks for when an app with a
	 * target SDK below 30 hands the camera a file Uri (here the scanned file keeps its file Uri).
	 */
	public static void mountSdCard() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.Robolectric.buildContentProvider(MediaProvider.class).create("media");
	}

	/** The camera a screen just started (ACTION_IMAGE_CAPTURE): writes a small JPEG to its EXTRA_OUTPUT file and returns RESULT_OK. */
	public static void takePhoto(android.app.Activity activity) throws Exception {
		android.content.Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("not the camera: " + camera);
		}
		java.io.File file = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
	}

	public static class MediaProvider extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs out as the app's logout entry does: its shared data cleared, every screen told to close. */
	public static void logOut() {
		app().exitClearSharedInfo();
		app().sendBroadcast(new android.content.Intent("FINISH_ALL_ACTIVITY"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts and resumes the activity that the Intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static android.app.Activity open(android.content.Intent intent) throws ClassNotFoundException {
		Class<android.app.Activity> type = (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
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
