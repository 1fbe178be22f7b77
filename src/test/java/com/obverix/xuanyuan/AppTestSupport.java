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

	/** Logs in through LoginActivity's own form and button; the Intent it starts MainActivity with. */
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

	/**
	 * A new process for the next test: Robolectric gives each test a new Application but keeps loaded classes, so the
	 * app's process-wide singletons (helpers, REST client, database helpers) would still hold the last test's
	 * Application and data. Clears them, as a fresh start of the app has none.
	 */
	public static void freshProcess() throws Exception {
		String[] classes = { "com.obverix.xuanyuan.SalesHelper", "com.obverix.xuanyuan.UpdateManager",
				"com.obverix.xuanyuan.UploadPicMananger", "com.obverix.xuanyuan.rest.RestClient",
				"com.obverix.xuanyuan.helper.BucketHelper", "com.obverix.xuanyuan.helper.TroopHelper",
				"com.obverix.xuanyuan.store.ImageStore", "com.obverix.xuanyuan.user.HXUserInfoHelper",
				"com.obverix.xuanyuan.user.LocalAccountInfoManager", "com.obverix.xuanyuan.userguide.UserGuideData",
				"com.obverix.xuanyuan.activity.LoginActivity", "com.obverix.xuanyuan.db.InventoryHistoryHelper",
				"com.obverix.xuanyuan.db.OrderHistoryHelper", "com.obverix.xuanyuan.db.TaskIdHistoryHelper",
				"com.obverix.xuanyuan.db.NewStoreOrderHelper", "com.obverix.xuanyuan.db.StoreOrderConfigHelper",
				"com.obverix.xuanyuan.db.ObverixUploadPicHelper", "com.obverix.xuanyuan.db.ObverixDataBaseHelper",
				"com.obverix.xuanyuan.db.TroopMemberDataHelper", "com.obverix.xuanyuan.db.ObverixCheckHistoryHelper",
				"com.easemob.chatuidemo.db.DbOpenHelper" };
		for (String name : classes) {
			Class<?> c = Class.forName(name);
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
						&& (f.getType() == c || android.database.sqlite.SQLiteOpenHelper.class.isAssignableFrom(f.getType()))) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		elmenix.obverix.xuanyuan.main.MainActivity.instanceRunning = false;
	}
}
