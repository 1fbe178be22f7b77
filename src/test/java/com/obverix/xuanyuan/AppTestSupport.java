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

	/** Logs in through LoginActivity's own button; returns the Intent it starts MainActivity with. */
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

	/** What a new process starts with: no MainActivity running, no singletons an earlier test left holding its Application. */
	public static void freshProcess() throws Exception {
		elmenix.obverix.xuanyuan.main.MainActivity.instanceRunning = false;
		for (Class<?> owner : new Class<?>[] { com.obverix.xuanyuan.store.ImageStore.class, UploadPicMananger.class }) {
			java.lang.reflect.Field instance = owner.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
