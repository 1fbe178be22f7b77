/*
 * Robolectric tests that drive the app's task screens against a local backend, which is started
 * (with a mounted SD card) before each test and stopped after it, along with any location fixed by
 * LocationSetting. Static helpers log users in, open screens, and seed tasks, reports and comments
 * by posting straight to the backend. Because screens load their data when they are set up, each
 * test seeds its data first, then builds the activities. The tests then assert on shown row texts
 * and on the rows the backend stored in its "tasks", "execs" and "comments" tables. Waits go
 * through waitUntil, since backend replies arrive asynchronously.
 */
package com.obverix.xuanyuan.activity.task;

import static com.obverix.xuanyuan.AppTestSupport.answer;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.page;
import static com.obverix.xuanyuan.AppTestSupport.pickMember;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.salesEntry;
import static com.obverix.xuanyuan.AppTestSupport.started;
import static com.obverix.xuanyuan.AppTestSupport.takePhoto;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.uploaded;
import static com.obverix.xuanyuan.AppTestSupport.viewWithText;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ManageTaskDetailMagnifyActivity;
import com.obverix.xuanyuan.activity.ManageTaskDetailsActivity;
import com.obverix.xuanyuan.activity.ManageTaskListActivity;
import com.obverix.xuanyuan.activity.ManageTaskPublishActivity;
import com.obverix.xuanyuan.activity.ManageTaskSelectExecutorActivity;
import com.obverix.xuanyuan.activity.ManageTaskSelectExpiryActivity;
import com.obverix.xuanyuan.activity.ManagerTaskExcutorActivity;
import com.obverix.xuanyuan.activity.SelectExcutorActivity;
import com.obverix.xuanyuan.activity.SelectTroopMemberActivity;
import com.obverix.xuanyuan.activity.StoreDetailActivity;
import com.obverix.xuanyuan.activity.StoreTaskExecActivity;
import com.obverix.xuanyuan.activity.StoreTaskListActivity;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasksJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		// the phone's storage, where the camera puts its photos
		AppTestSupport.mountSdCard();
	}

	/**
	 * Runs after each test. LocationSetting is cleared here so the fixed location that
	 * executeATaskAtAStoreWithAPhotoAndRemarks sets does not carry into the next test.
	 */
	@After
	public void stopBackend() {
		BackendServer.stop();
		LocationSetting.clear();
	}

	/** Logs in; the main screen opens and loads the user's troop. */
	static MainActivity home(String mobile, String password) throws Exception {
		// The flag is static and outlives earlier MainActivity instances, so it is reset before
		// every new one is built; openStore does the same.
		MainActivity.instanceRunning = false;
		// logIn returns the intent the main screen is started with, and setup() runs its create,
		// start and resume steps.
		return Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(mobile, password)).setup().get();
	}

	/** Logs in and opens management → tasks. */
	static ManagerTaskCatActivity openTasks(String mobile, String password) throws Exception {
		Activity main = AppTestSupport.openMain(mobile, password);
		// The tasks entry only starts the screen; started(...) then returns the intent that main
		// issued for ManagerTaskCatActivity, which is built here so its lifecycle actually runs.
		salesEntry(main, R.id.sale_task_layout);
		return Robolectric.buildActivity(ManagerTaskCatActivity.class, started(main, ManagerTaskCatActivity.class)).setup().get();
	}

	/** Taps a member's row in the picker's team groups. */
	static void tick(SelectTroopMemberActivity pick, String name) {
		ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.select_troop_elv);
		ExpandableListAdapter teams = list.getExpandableListAdapter();
		for (int g = 0; g < teams.getGroupCount(); g++) {
			// Each group is expanded first, because a child of a collapsed group has no flat list
			// position to click.
			list.expandGroup(g);
			for (int c = 0; c < teams.getChildrenCount(g); c++) {
				// Every child whose nick name matches is clicked, so a member listed under two
				// teams is tapped once per team.
				if (name.equals(((ContactInfo) teams.getChild(g, c)).getNickName()))
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
			}
		}
	}

	static File jpeg(File path) throws Exception {
		FileOutputStream file = new FileOutputStream(path);
		// Writes a 40×30 bitmap as a JPEG at quality 80, giving a real image file that a gallery
		// result can point to.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, file);
		file.close();
		return path;
	}

	/** The list of one tab of the tasks screen. */
	static ListView tab(ManagerTaskCatActivity tasks, int position) throws Exception {
		// page(tasks, position) gives the view of that tab; in these tests tab 0 holds what the
		// user published and tab 1 what the user performs.
		return (ListView) page(tasks, position).findViewById(R.id.xListView_manage_task_list);
	}

	/** The group of the task the creator published, from the first tab. */
	static TaskPerformerActivity openGroup(ManagerTaskCatActivity tasks) throws Exception {
		ListView mine = tab(tasks, 0);
		// The text is discarded; the call is made so that the first task row has loaded before it
		// is clicked.
		rowTexts(mine, 1);
		// Position 1 is the first task, not 0, because this pull list keeps extra items of its
		// own; empty() expects a count of 2 when there are no tasks at all.
		mine.performItemClick(null, 1, 1);
		return next(tasks, TaskPerformerActivity.class);
	}

	@Test
	public void publishATaskToTwoPerformers() throws Exception {
		ManagerTaskCatActivity tasks = openTasks("13900000000", "DEMO_PASSWORD");
		tasks.findViewById(R.id.btn_right_menu).performClick();
		SelectTroopMemberActivity pick = next(tasks, SelectTroopMemberActivity.class);
		assertEquals("选择执行人", ((TextView) pick.findViewById(R.id.Title)).getText().toString());
		// nobody picked: refused
		pick.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		tick(pick, "王业务");
		tick(pick, "赵业务");
		pick.findViewById(R.id.titleBtnRight).performClick();
		// answer delivers the picker's result back to tasks, which then starts the publish screen.
		answer(tasks, pick);

		ManageTaskPublishActivity publish = next(tasks, ManageTaskPublishActivity.class);
		View root = publish.findViewById(android.R.id.content);
		// no name: refused
		viewWithText(root, "发布").performClick();
		assertEquals("请完善数据再提交！", ShadowToast.getTextOfLatestToast());
		((FloatLabeledEditText) publish.findViewById(R.id.etLabel)).setText("端架陈列");
		((EditText) publish.findViewById(R.id.task_text_stand)).setText("端架摆满三层");

		// today to the day after tomorrow
		publish.findViewById(R.id.task_select_expiry_layout).performClick();
		ManageTaskSelectExpiryActivity expiry = next(publish, ManageTaskSelectExpiryActivity.class);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 2);
		((DatePicker) expiry.findViewById(R.id.timePickerRoot_endTime)).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		expiry.findViewById(R.id.titleBtnRight).performClick();
		answer(publish, expiry);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. For example, if today is 5 March the end is
		// 7 March and the expected text is "03-05 ~ 03-07".
		String range = String.format("%02d-%02d ~ %02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
		assertEquals(range, ((TextView) publish.findViewById(R.id.task_expiry)).getText().toString());

		// a standard photo from the camera
		GridView grid = (GridView) publish.findViewById(R.id.grid);
		// Tapping the first grid cell opens a source dialog, and its positive button is the camera
		// route that takePhoto then completes.
		grid.performItemClick(null, 0, 0);
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		source.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		takePhoto(publish);
		assertEquals(3, grid.getAdapter().getCount());
		// Turns repeatable on, which the posted rows are checked for below.
		publish.findViewById(R.id.edit_task_repeatable_switch).performClick();

		viewWithText(root, "发布").performClick();
		waitForToast("任务发布成功");
		answer(tasks, publish);
		// Publishing to two performers stores one task row for each.
		final List<JsonObject> sent = BackendServer.rows("tasks");
		assertEquals(2, sent.size());
		// The ids are compared as a sorted set, so the test does not depend on the order the rows
		// were stored in; 3 and 4 are the two members ticked above.
		assertEquals("[3, 4]", new java.util.TreeSet<String>(java.util.Arrays.asList(sent.get(0).get("performer_id").getAsString(),
				sent.get(1).get("performer_id").getAsString())).toString());
		assertTrue(sent.get(0).get("repeatable").getAsBoolean());
		final String photo = sent.get(0).getAsJsonArray("standard").get(0).getAsString();
		// The standard photo's name from the stored row must also have been uploaded under
		// "mttask".
		uploaded("mttask", photo);

		// The published tab shows one row for the group: name, performer count and date range.
		assertEquals("端架陈列|2个执行人|" + range + "||", rowTexts(tab(tasks, 0), 1));

		// each performer finds it under the tasks it executes
		for (String mobile : new String[] { "13900000002", "13900000003" }) {
			// Each performer logs in under his own mobile number.
			ManagerTaskCatActivity his = openTasks(mobile, "123456");
			// btn_right switches to the second tab, the tasks this user performs.
			his.findViewById(R.id.btn_right).performClick();
			String shown = rowTexts(tab(his, 1), 1);
			assertTrue(shown, shown.startsWith("端架陈列|") && shown.contains(range));
			// and has published nothing
			empty(tab(his, 0));
		}
	}

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	/** A user publishes a task to these users, as ManageTaskPublishActivity posts it. */
	static void published(String creator, String name, boolean repeatable, String... performers) throws Exception {
		StringBuilder ids = new StringBuilder();
		// Builds the performers array as JSON. For "3", "4" this gives [{"id":"3"},{"id":"4"}],
		// with the closing bracket added in the post below.
		for (String id : performers) ids.append(ids.length() == 0 ? "[" : ",").append("{\"id\":\"").append(id).append("\"}");
		// Start is one day back and end three days ahead, so each seeded task is running at the
		// moment the test looks at it.
		long now = System.currentTimeMillis();
		AppTestSupport.post("/task/create", "performers", ids + "]", "task", "{\"creator_id\":\"" + creator + "\",\"troop_id\":\"10\",\"name\":\"" + name
				+ "\",\"start_time\":" + (now - DAY) + ",\"end_time\":" + (now + 3 * DAY) + ",\"remarks\":\"端架摆满三层\",\"repeatable\":" + repeatable + "}");
	}

	static String grid(final GridView grid, final int count) throws Exception {
		// Waits until the grid's adapter holds exactly count cells, then reads every cell's text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == count;
			}
		});
		return rowTexts(grid);
	}

	@Test
	public void followAPublishedTaskAddAPerformerEditAndCancelTheGroup() throws Exception {
		published("1", "端架陈列", false, "3", "4");
		ManagerTaskCatActivity tasks = openTasks("13900000000", "DEMO_PASSWORD");
		TaskPerformerActivity group = openGroup(tasks);
		GridView performers = (GridView) group.findViewById(R.id.grid_performer);
		// The grid shows each performer plus a trailing "添加" cell, so two performers give three
		// cells, and "添加" sits at index 2.
		assertEquals("王业务|赵业务|添加|", grid(performers, 3));

		// add 李主管 through the member list
		performers.performItemClick(null, 2, 2);
		pickMember(group, "李主管");
		assertEquals("王业务|赵业务|李主管|添加|", grid(performers, 4));
		// Adding a performer stores a third task row, here for user id 2.
		assertEquals("2", BackendServer.rows("tasks").get(2).get("performer_id").getAsString());

		// edit: the publish screen opens filled in, and the new name goes to the whole group
		group.findViewById(R.id.tv_details_right_edit).performClick();
		ManageTaskPublishActivity edit = next(group, ManageTaskPublishActivity.class);
		FloatLabeledEditText name = (FloatLabeledEditText) edit.findViewById(R.id.etLabel);
		assertEquals("端架陈列", name.getText().toString());
		assertEquals("端架摆满三层", ((EditText) edit.findViewById(R.id.task_text_stand)).getText().toString());
		name.setText("端架陈列(加急)");
		viewWithText(edit.findViewById(android.R.id.content), "发布").performClick();
		waitForToast("任务修改成功");
		answer(group, edit);
		// Editing the group renames every task row, including the one just added.
		for (JsonObject t : BackendServer.rows("tasks")) assertEquals("端架陈列(加急)", t.get("name").getAsString());

		// cancel the group: confirmed, every task closes and the list no longer shows it
		group.findViewById(R.id.tv_details_right_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("取消任务成功");
		// Cancelling the group sets status 2 on every row. In these tests an untouched task has
		// status 0, and a task with a submitted report has status 1.
		for (JsonObject t : BackendServer.rows("tasks")) assertEquals(2, t.get("status").getAsInt());
		answer(tasks, group);
		empty(tab(tasks, 0));
	}

	/** Waits for a tasks tab's list to show its empty tip. */
	static void empty(final ListView list) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An empty tab needs both its empty view and an adapter count of 2, which is the
				// count this list reports with no task rows.
				return list.getEmptyView() != null && list.getAdapter().getCount() == 2;
			}
		});
	}

	/** The demo account, at 华联超市东单店 where it checked in today, opens the store from the stores tab. */
	static StoreDetailActivity openStore(Intent main) throws Exception {
		MainActivity.instanceRunning = false;
		// The login intent passed in is reused, so the same user can open the store again later in
		// a test.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final XListView stores = (XListView) home.findViewById(R.id.list_store);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < stores.getAdapter().getCount(); i++) {
					// getView builds a fresh row for every item, so texts can be read even for
					// rows the list has not laid out. The click happens inside the wait, and its
					// boolean result ends the wait once the store's row has been found and
					// handled.
					if (texts(stores.getAdapter().getView(i, null, stores)).startsWith("华联超市东单店|")) return stores.performItemClick(null, i, 0);
				}
				return false;
			}
		});
		// StoreDetailActivity is built from the intent home issued when the row was clicked.
		return Robolectric.buildActivity(StoreDetailActivity.class, started(home, StoreDetailActivity.class)).setup().get();
	}

	static void badge(final StoreDetailActivity store, final String count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView badge = (TextView) store.findViewById(R.id.newtask_num);
				// Waits until the new-task badge is visible and shows exactly the given count.
				return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
			}
		});
	}

	@Test
	public void executeATaskAtAStoreWithAPhotoAndRemarks() throws Exception {
		// Two tasks are published by user 2 to user 1, the demo account. The check-in at store 31
		// is the store that openStore later looks for.
		published("2", "端架陈列", false, "1");
		published("2", "堆头检查", false, "1");
		AppTestSupport.post("/checkin/save", "user_id", "1", "store_id", "31", "troop_id", "10");
		LocationSetting.set(39.9140, 116.4180, 20f, 61, "北京市", "北京市", "东城区", "东单北大街", "1号");
		Intent main = AppTestSupport.logIn("13900000000", "DEMO_PASSWORD");
		StoreDetailActivity store = openStore(main);
		// Both open tasks are counted at the store.
		badge(store, "2");

		store.findViewById(R.id.store_detail_task_layout).performClick();
		StoreTaskListActivity list = Robolectric.buildActivity(StoreTaskListActivity.class, started(store, StoreTaskListActivity.class)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.ms_task_list);
		String shown = rowTexts(rows, 2);
		assertTrue(shown, shown.startsWith("端架陈列|发布人:李主管|") && shown.contains("堆头检查|发布人:李主管|"));
		rows.performItemClick(null, 0, 0);
		StoreTaskExecActivity exec = next(list, StoreTaskExecActivity.class);
		assertEquals("端架陈列", ((TextView) exec.findViewById(R.id.store_task_exec_name)).getText().toString());
		// no photo: refused
		exec.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("请完善数据再提交！", ShadowToast.getTextOfLatestToast());
		((GridView) exec.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		takePhoto(exec);
		((EditText) exec.findViewById(R.id.store_task_exec_remarks_text)).setText("三层已摆满");
		exec.findViewById(R.id.titleBtnRight).performClick();
		waitForToast("提交成功");
		answer(list, exec);
		// Once the report has been sent, the executed task leaves the store's list and one row
		// remains.
		assertTrue(rowTexts(rows, 1).startsWith("堆头检查|"));

		JsonObject report = BackendServer.rows("execs").get(0);
		assertEquals("31", report.get("store_id").getAsString());
		assertEquals("三层已摆满", report.get("remarks").getAsString());
		assertEquals(1, report.getAsJsonArray("photos").size());
		// The executed task's row now has status 1.
		assertEquals(1, BackendServer.rows("tasks").get(0).get("status").getAsInt());
		// the store now counts one task left to do
		badge(openStore(main), "1");
	}

	/** The shown row of a list at this adapter position (the list lays its rows out). */
	static View shownRow(ListView list, int position) {
		// Idling the main looper lets the list finish any pending layout before its children are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Converts the adapter position to a child index. With the first visible position at 0,
		// position 1 is child 1. For a row that is not laid out, getChildAt returns null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void taskDetailsShowReportsAndCommentsTakeTextAndPhotoCommentsAndCancelOnePerformersTask() throws Exception {
		published("1", "端架陈列", false, "3", "4");
		String taskId = BackendServer.rows("tasks").get(0).get("id").getAsString();
		// 王业务 reported at 华联超市东单店 and commented on his report
		AppTestSupport.post("/task/exec/add", "exec", "{\"task_id\":\"" + taskId + "\",\"store_id\":\"31\",\"photos\":[\"shelf.jpg\"],\"remarks\":\"三层已摆满\"}");
		String execId = BackendServer.rows("execs").get(0).get("id").getAsString();
		AppTestSupport.post("/task/exec/comment/add", "execId", execId, "taskId", taskId, "comment", "{\"remarks\":\"已补货\",\"user_id\":\"3\",\"username\":\"王业务\"}");

		ManagerTaskCatActivity tasks = openTasks("13900000000", "DEMO_PASSWORD");
		TaskPerformerActivity group = openGroup(tasks);
		GridView performers = (GridView) group.findViewById(R.id.grid_performer);
		grid(performers, 3);
		// the person has seen this screen's guide before (it points at a row the list has not laid out yet here)
		UserGuideData guide = UserGuideData.getInstance(group);
		guide.setEntrySaleTaskDetail(true);
		guide.saveUserGuideData(group);
		// The first performer cell, 王业务, opens his task's details.
		performers.performItemClick(null, 0, 0);
		final ManageTaskDetailsActivity details = next(group, ManageTaskDetailsActivity.class);
		assertEquals("端架陈列", ((TextView) details.findViewById(R.id.manage_taskdetails_title_id)).getText().toString());
		final ListView reports = (ListView) details.findViewById(R.id.manage_taskdetails_lv_id);
		// The text is discarded; this only waits for the first item. The report is then read at
		// position 1 once its comment text has loaded.
		rowTexts(reports, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(shownRow(reports, 1)).contains("王业务:|已补货|");
			}
		});
		assertTrue(texts(shownRow(reports, 1)).startsWith("华联超市东单店|三层已摆满|"));
		GridView photos = (GridView) shownRow(reports, 1).findViewById(R.id.details_contentIcon);
		assertEquals(1, photos.getAdapter().getCount());

		// a text comment
		shownRow(reports, 1).findViewById(R.id.details_commentIcon).performClick();
		View popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.details_popupwindow_input)).setText("很整齐");
		popup.findViewById(R.id.details_popupwindow_publish).performClick();
		// The new comment appears in the row right after publishing, before the backend is
		// checked; the wait below then confirms it was stored as the second comment.
		assertTrue(texts(shownRow(reports, 1)).contains("王业务:|已补货|体验账号:|很整齐|"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.rows("comments").size() == 2;
			}
		});
		assertEquals("很整齐", BackendServer.rows("comments").get(1).get("remarks").getAsString());

		// a photo opens large; a picture added there goes back as a photo comment
		photos.performItemClick(null, 0, 0);
		// Tapping the photo starts the magnify screen for a result, carrying the photo names in
		// SHOWIMAGES.
		Intent large = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("shelf.jpg", large.getStringArrayExtra("SHOWIMAGES")[0]);
		ActivityController<ManageTaskDetailMagnifyActivity> opened = Robolectric.buildActivity(ManageTaskDetailMagnifyActivity.class, large);
		// The magnify screen is built by hand, so its calling activity is set to details; a result
		// can then be taken from it.
		shadowOf(opened.get()).setCallingActivity(details.getComponentName());
		ManageTaskDetailMagnifyActivity magnify = opened.setup().get();
		assertEquals(1, ((ViewGroup) magnify.findViewById(R.id.scr_magnify_images)).getChildCount());
		magnify.findViewById(R.id.titleRight).performClick();
		Intent gallery = shadowOf(magnify).getNextStartedActivityForResult().intent;
		File picture = jpeg(new File(AppTestSupport.app().getCacheDir(), "reply.jpg"));
		// Feeds back a gallery pick that points to a real JPEG file, as the screen's picture
		// request would receive it.
		shadowOf(magnify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// titleLeft closes the magnify screen, and its result code and intent are then passed to
		// details against the original request.
		magnify.findViewById(R.id.titleLeft).performClick();
		shadowOf(details).receiveResult(large, shadowOf(magnify).getResultCode(), shadowOf(magnify).getResultIntent());
		// The picture appears as a further comment by the demo account.
		assertTrue(texts(shownRow(reports, 1)).contains("体验账号:|很整齐|体验账号:|"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.rows("comments").size() == 3;
			}
		});
		// The reply picture must also have been uploaded under "mttask".
		uploaded("mttask", "reply.jpg");

		// the creator cancels this performer's task only
		details.findViewById(R.id.tv_details_right_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cancelling from details closes that screen; the toast is checked only once it is
		// finishing.
		waitFinishing(details);
		assertEquals("取消任务成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, BackendServer.rows("tasks").get(0).get("status").getAsInt());
		// Only this performer's task has status 2; the other performer's row stays at 0.
		assertEquals(0, BackendServer.rows("tasks").get(1).get("status").getAsInt());
	}

	@Test
	public void taskScreensNothingStartsRunFromAnIntent() throws Exception {
		// One task is published by user 2 to two performers and one by user 1, the demo account,
		// to user 4, giving three rows in total.
		published("2", "端架陈列", false, "3", "4");
		published("1", "堆头检查", false, "4");
		// Logs in, so the screens below, started from bare intents, run as the demo account.
		AppTestSupport.openMain("13900000000", "DEMO_PASSWORD");
		Context app = AppTestSupport.app();

		// the task list: the troop's creator sees every task of the troop, each with its performer
		ManageTaskListActivity list = Robolectric.buildActivity(ManageTaskListActivity.class, new Intent(app, ManageTaskListActivity.class)).setup().get();
		ListView all = (ListView) list.findViewById(R.id.task_listview);
		String shown = rowTexts(all, 3);
		assertTrue(shown, shown.startsWith("堆头检查|执行人:赵业务|") && shown.contains("端架陈列|执行人:王业务|"));
		all.performItemClick(null, 1, 1);
		// Clicking the row at position 1 starts a screen for a result, with that row's Task in
		// MANAGE_TASK_ALLDATA.
		assertEquals("端架陈列", ((Task) shadowOf(list).getNextStartedActivityForResult().intent.getSerializableExtra("MANAGE_TASK_ALLDATA")).getName());

		// the group's tasks asked by unicode: its performers
		String unicode = BackendServer.rows("tasks").get(0).get("unicode").getAsString();
		Intent byUnicode = new Intent(app, ManagerTaskExcutorActivity.class).putExtra(ManagerTaskExcutorActivity.UNICODE_ID, unicode);
		ManagerTaskExcutorActivity executors = Robolectric.buildActivity(ManagerTaskExcutorActivity.class, byUnicode).setup().get();
		// replace collapses "||" to "|", which removes one empty text field between each row's
		// fields.
		assertEquals("王业务|13900000002|赵业务|13900000003|", rowTexts((ListView) executors.findViewById(R.id.lv_managertaskpubexecutor), 2).replace("||", "|"));

		// picking performers from the troop's members
		ManageTaskSelectExecutorActivity select = Robolectric.buildActivity(ManageTaskSelectExecutorActivity.class, new Intent(app, ManageTaskSelectExecutorActivity.class)).setup().get();
		ListView members = (ListView) select.findViewById(R.id.task_grid_tmemberlist);
		assertEquals("体验账号|13900000000|李主管|13900000001|王业务|13900000002|赵业务|13900000003|", rowTexts(members, 4).replace("||", "|"));
		select.findViewById(R.id.titleBtnRight).performClick();
		// Confirming with nobody checked must only show a toast.
		assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
		// The checkbox is tapped in a freshly built view of adapter item 2, 王业务, rather than in a
		// laid-out row; the result is then read from the static mUsers.
		members.getAdapter().getView(2, null, members).findViewById(R.id.cbStore).performClick();
		select.findViewById(R.id.titleBtnRight).performClick();
		assertTrue(select.isFinishing());
		assertEquals("王业务", ((java.util.Map) ManageTaskSelectExecutorActivity.mUsers.get(0)).get("username"));

		// the performer search screen only shows its lists; typing changes neither
		SelectExcutorActivity search = Robolectric.buildActivity(SelectExcutorActivity.class, new Intent(app, SelectExcutorActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.select_excutor_ss)).setText("王");
		// Typing a search text leaves both lists without an adapter.
		assertEquals(null, ((ListView) search.findViewById(R.id.select_excutor_searchlist)).getAdapter());
		assertEquals(null, ((ExpandableListView) search.findViewById(R.id.select_excutor_expandablelistview)).getExpandableListAdapter());
	}

	/** Taps the "查看更多" footer of a tasks tab's pull list. */
	static void loadMore(ListView list) {
		// The last adapter item is the "查看更多" footer; its first child is what takes the tap.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("查看更多|", texts(footer));
		footer.getChildAt(0).performClick();
	}

	@Test
	public void bothTasksTabsLoadAPageBeyondTheFirstTwenty() throws Exception {
		// Twenty-one tasks are published by the demo account to itself, so both tabs have more
		// than one page.
		for (int i = 1; i <= 21; i++) published("1", "任务" + i, false, "1");
		ManagerTaskCatActivity tasks = openTasks("13900000000", "DEMO_PASSWORD");
		// the published groups, twenty at a time: the footer brings the 21st
		ListView mine = tab(tasks, 0);
		// The newest task comes first, so the first page of twenty starts with 任务21, and 任务1
		// appears only after the footer loads the next page.
		assertTrue(rowTexts(mine, 20).startsWith("任务21|"));
		loadMore(mine);
		assertTrue(rowTexts(mine, 21).contains("任务1|"));

		// the tasks the user performs, likewise
		tasks.findViewById(R.id.btn_right).performClick();
		ListView his = tab(tasks, 1);
		assertTrue(rowTexts(his, 20).startsWith("任务21|"));
		loadMore(his);
		assertTrue(rowTexts(his, 21).contains("任务1|"));
	}

	@Test
	public void refusals() throws Exception {
		// without a troop there are no tasks
		MainActivity main = home("13900000004", "123456");
		salesEntry(main, R.id.sale_task_layout);
		assertEquals("请加入战队后体验该功能", ShadowToast.getTextOfLatestToast());
		// The refused entry starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// dates: no start before today, no end before the start
		Calendar day = Calendar.getInstance();
		// Start and end both begin at the current time.
		Intent dates = new Intent(main, ManageTaskSelectExpiryActivity.class).putExtra("start", day.getTimeInMillis()).putExtra("end", day.getTimeInMillis());
		ManageTaskSelectExpiryActivity expiry = Robolectric.buildActivity(ManageTaskSelectExpiryActivity.class, dates).setup().get();
		DatePicker start = (DatePicker) expiry.findViewById(R.id.timePickerRoot_startTime);
		day.add(Calendar.DAY_OF_MONTH, -1);
		// A start date one day in the past is refused.
		start.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		expiry.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("开始时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		// The start date moves to tomorrow, which is after the end date left at today, so the
		// second rule refuses it.
		day.add(Calendar.DAY_OF_MONTH, 2);
		start.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		expiry.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		// After both refusals the screen stays open.
		assertTrue(!expiry.isFinishing());
	}
}
