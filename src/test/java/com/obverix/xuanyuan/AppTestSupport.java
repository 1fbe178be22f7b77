package com.obverix.xuanyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.LoginActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Store;
import com.qiniu.io.IO;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What every job test does: start the backend replacement, point the app at it, and wait for answers. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** A new start of the app (freshProcess) against a newly started backend replacement. */
	public static BackendServer startBackend() throws Exception {
		freshProcess();
		BackendServer server = BackendServer.start(0);
		app().setRestBaseUrl(server.baseUrl);
		IO.UPLOAD_URL = server.baseUrl + "/upload";
		return server;
	}

	/**
	 * Forgets the app's singletons and its running-instance flag, as a new process would: Robolectric makes a new
	 * Application for each test, but the app's static fields outlive it and would hand a test the previous test's.
	 */
	public static void freshProcess() throws Exception {
		String[] classes = { "SalesHelper", "rest.RestClient", "util.UUID", "user.LocalAccountInfoManager", "UpdateManager",
				"userguide.UserGuideData", "UploadPicMananger", "helper.BucketHelper", "helper.TroopHelper", "store.ImageStore",
				"user.HXUserInfoHelper", "activity.LoginActivity", "db.InventoryHistoryHelper", "db.OrderHistoryHelper",
				"db.TaskIdHistoryHelper", "db.NewStoreOrderHelper", "db.StoreOrderConfigHelper", "db.ObverixUploadPicHelper",
				"db.ObverixDataBaseHelper", "db.TroopMemberDataHelper", "db.ObverixCheckHistoryHelper" };
		String[] libraries = { "com.easemob.chatuidemo.db.DbOpenHelper", "com.pwittchen.network.events.library.NetworkEvents", "de.greenrobot.event.EventBus" };
		for (int i = 0; i < classes.length + libraries.length; i++) {
			Class<?> c = Class.forName(i < classes.length ? "com.obverix.xuanyuan." + classes[i] : libraries[i - classes.length]);
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& (f.getType() == c || f.getType().getName().startsWith("com.obverix.xuanyuan."))) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		MainActivity.instanceRunning = false;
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

	public static void waitFinishing(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until the activity has started another one. */
	public static void waitStarted(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
	}

	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the app's clock on by these seconds. */
	public static void seconds(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	/** A finger's touch on the view, at x, y. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((FloatLabeledEditText) screen.findViewById(id)).setText(text);
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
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

	/** Every text of every row a list's adapter shows (header and footer too), joined by "|". */
	public static String rowTexts(AdapterView<?> list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return all.toString();
	}

	/** The texts of a list's rows without its header and footer, once it holds this many. */
	public static String rowTexts(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
		StringBuilder all = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + count; i++) {
			all.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return all.toString();
	}

	/** Waits until a list shows these rows (rowTexts) and has laid them out. */
	public static void waitForRows(final ListView list, final String shown) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && rowTexts(list).equals(shown) && list.getChildCount() == list.getAdapter().getCount();
				}
			});
		} catch (AssertionError e) {
			assertEquals(shown, list.getAdapter() == null ? null : rowTexts(list));
		}
	}

	/** Swipes a row of a SwipeListView open to the left and taps 删除 behind it. */
	public static void swipeDelete(ListView list, int position) {
		// the rows as the list lays them out after its last change
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 20, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
		row.findViewById(R.id.back).performClick();
	}

	/** The stores of a store list, without its pull header and footer. */
	public static ListAdapter stores(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	public static void waitForStores(final XListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return stores(list).getCount() == count;
			}
		});
	}

	/** Rows in a list, without its header and footer. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a pager's page (R.id.pager, as FragmentPagerAdapter tags it) once the pager has made it. */
	public static View page(FragmentActivity host, int position) throws Exception {
		final FragmentManager fm = host.getSupportFragmentManager();
		final String tag = "android:switcher:" + R.id.pager + ":" + position;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null;
			}
		});
		return fm.findFragmentByTag(tag).getView();
	}

	/** Creates, starts and resumes the activity that the Intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A plain activity showing the fragment, as a host would. */
	public static FragmentActivity host(Fragment page) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return host;
	}

	/** The activity that the given one started last, built from that Intent and shown. */
	public static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Builds the screen the caller started for a result (the request stays for answer()). */
	public static <T extends Activity> T next(Activity caller, Class<T> type) {
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The Intent the activity started last, which opens this screen. */
	public static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands the result of a screen the person finished back to the screen that started it for a result, as the system does. */
	public static void answer(Activity caller, Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Hands a finished child's result to the parent that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks a member on the member list the screen opened and hands the choice back to it. */
	public static void pickMember(Activity screen, String name) throws Exception {
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ContactSingleSeleListActivity.class.getName(), request.getComponent().getClassName());
		Activity members = Robolectric.buildActivity(ContactSingleSeleListActivity.class, request).setup().get();
		final ListView list = (ListView) members.findViewById(R.id.contactSeleListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((ContactInfo) list.getAdapter().getItem(i)).getNickName())) list.performItemClick(null, i, i);
		}
		assertTrue(members.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
	}

	/** Logs in through LoginActivity's own form and returns the Intent it starts (MainActivity's). */
	public static Intent logIn(String mobile, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_login_txt, mobile);
		type(login, R.id.pwd_login_txt, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFinishing(login);
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Logs in and opens the main screen from the login's Intent; returns it once the troop and its members are loaded.
	 * Each test is a new start of the app: the static mark of a main screen left running by an earlier test goes.
	 */
	public static Activity openMain(String mobile, String password) throws Exception {
		MainActivity.instanceRunning = false;
		Activity main = Robolectric.buildActivity(MainActivity.class, logIn(mobile, password)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(app()).isTroopAvailable();
			}
		});
		return main;
	}

	/** Shows the main screen's management tab and taps one of its entries once it is there. */
	public static void salesEntry(final Activity main, final int entry) throws Exception {
		main.findViewById(R.id.main_tab_sales).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(entry) != null;
			}
		});
		main.findViewById(entry).performClick();
	}

	/** Logs out as the app's logout entry does: its shared data cleared, every screen told to close. */
	public static void logOut() {
		app().exitClearSharedInfo();
		app().sendBroadcast(new Intent("FINISH_ALL_ACTIVITY"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the store in the main screen's store list (LocationSetting must be set near it); returns the Intent it starts. */
	public static Intent storeDetailIntent(final Activity main, final String storeName) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View list = main.findViewById(R.id.list_store);
				return list != null && texts(list).contains(storeName);
			}
		});
		ListView list = (ListView) main.findViewById(R.id.list_store);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Store && storeName.equals(((Store) item).getName())) {
				list.performItemClick(null, i, 0);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/** Posts a form (name, value, name, value ...) to the running backend, as the app's RestClient does; returns the reply. */
	public static String post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(app().getRestBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** The running backend's answer to a GET, as the app receives it. */
	public static String get(String pathAndQuery) throws Exception {
		return new Scanner(new URL(app().getRestBaseUrl() + pathAndQuery).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Waits until the backend's file store serves the key (pictures upload in the background). */
	public static void uploaded(final String bucket, final String key) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				URL file = new URL(app().getRestBaseUrl() + "/files/" + bucket + "/" + key);
				return ((HttpURLConnection) file.openConnection()).getResponseCode() == 200;
			}
		});
	}

	/**
	 * The phone has its SD card in, and its media provider answers the scan that Android asks for when an app with a
	 * target SDK below 30 hands the camera a file Uri: the scanned file keeps its file Uri.
	 */
	public static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The camera the activity just started (ACTION_IMAGE_CAPTURE): writes a small JPEG to its EXTRA_OUTPUT file and returns RESULT_OK. */
	public static void takePhoto(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// started for a result: taken off both of Robolectric's lists of started activities
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	public static class MediaProvider extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
