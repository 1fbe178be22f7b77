/*
 * Lists the current team's tasks for one store, loading them from the server in pages of 20.
 * searchTask sends the page offset, user, store and team, then keeps only tasks from the current
 * team that have a performer. It appends those to taskList and moves the offset forward. A footer
 * below the list fetches the next page when tapped, and isLoading stops a second request from
 * starting while one is in flight. Tapping a task opens the execution screen for a result, and a
 * successful result removes that task from the list.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.ManageTaskListAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.TaskEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店任务列表
 */
public class StoreTaskListActivity extends CommonBaseActivity {

	/**
	 * 执行任务
	 */
	private static final int STORE_TASK_EXEC = 1;

	/**
	 * Read from the "storeId" extra in onCreate before the first search, and read again in
	 * onResume.
	 */
	String storeId;// 门店ID

	ListView taskListView = null;
	/**
	 * Shared by the adapter and the response callback; each page's kept tasks are appended, so the
	 * list grows across pages.
	 */
	ArrayList taskList = new ArrayList();
	ManageTaskListAdapter taskListAdapter = null;
	/**
	 * Offset and size for paging; onCreate sets start 0 and count 20, and each full page advances
	 * start.
	 */
	Page page = new Page(); // 分页信息
	TextView footer = null;
	boolean isLoading = false;

	/**
	 * Set from getApplication() at the start of onCreate; searchTask and its callbacks rely on it.
	 */
	XuanyuanApplication app = null;

	// 初始化
	private void init() {
		// 设置空列表图为不可见
		this.findViewById(R.id.ms_task_list_empty).setVisibility(View.GONE);
	}

	/**
	 * 查看门店内所有任务
	 */
	final void searchTask() {
		// Without a team the search stops here, before isLoading or the footer text change, so the
		// footer stays tappable.
		if (app.getTroopHelper().getTroop() == null) {
			MTToast.toast(this, "请加入战队后体验该功能");
			return;
		}
		RequestParams params = new RequestParams();
		footer.setText("正在努力的加载中...");
		// Set before sending so that footer taps are ignored until onFinish or onFailure clears
		// it.
		isLoading = true;
		params.put("page", Util.toJson(page));
		params.put("userId", app.getCurrentUserId());
		params.put("storeId", storeId);
		String troopId = TroopHelper.getInstance(app).getTroopId();
		if (troopId != null) {
			params.put("troopId", troopId);
		}

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/task/store/user/find", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String jsonData) {
						Task[] tasks = Util.genEntity(jsonData, Task[].class);
						// Same length as tasks. Slots for skipped tasks stay null and are dropped
						// by the loop below, which keeps the server's order.
						TaskEx[] taskExs = new TaskEx[tasks.length];
						for(int i =0; i< tasks.length; i++){
							Task task = tasks[i];
							// 去除参与的组非所属组的任务
							String troopId = TroopHelper.getInstance(app).getTroopId();
							// A task is kept only when its team matches the current team and it
							// has a performer; a task from another team, or one with no performer,
							// is skipped.
							if (troopId != null && troopId.equals(task.getTroopId())) {
								if (task.getPerformer() == null) {
									continue;
								}
								TaskEx taskEx = new TaskEx();
								taskEx.setId(task.getId());
								taskEx.setCount(task.getCount());
								taskEx.setCreatedDate(task.getCreatedDate());
								taskEx.setCreator(task.getCreator());
								taskEx.setEndDate(task.getEndDate());
								taskEx.setName(task.getName());
								taskEx.setPerformer(task.getPerformer());
								taskEx.setRemarks(task.getRemarks());
								taskEx.setStandard(task.getStandard());
								taskEx.setStartDate(task.getStartDate());
								taskEx.setStatus(task.getStatus());
								taskEx.setTroopId(task.getTroopId());
								taskEx.setUpdateStatus(0);
								taskExs[i] = taskEx;
							}
							
						}
						for(TaskEx te:taskExs){
							if(te !=null){
								taskList.add(te);
							}
						}
						
						// The test uses the unfiltered count. Twenty tasks from offset 0 move
						// start to 20 and show the footer, even if filtering kept fewer; seven
						// tasks hide the footer and leave start unchanged.
						if (tasks.length >= 20) {
							page.setStart(page.getStart() + tasks.length);
							footer.setVisibility(View.VISIBLE);
						} else {
							footer.setVisibility(View.GONE);
						}
						// The empty image becomes the list's empty view only when no task has been
						// kept across all pages so far.
						if (taskList.isEmpty()) {
							ImageView img = (ImageView) findViewById(R.id.ms_task_list_empty);
							taskListView.setEmptyView(img);
						}
						taskListAdapter.notifyDataSetChanged();

					}

					// Without a network only onFailure runs, so the footer can be tapped again.
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						// Restores the footer label and clears isLoading so the footer accepts
						// taps again once the request ends.
						footer.setText("更多");
						isLoading = false;
					}
					@Override
					public void onEmpty(String content) {

						if (taskList.isEmpty()) {
							ImageView img = (ImageView) findViewById(R.id.ms_task_list_empty);
							taskListView.setEmptyView(img);
						}
						super.dismissDlg();
					}

				});
	}

	/**
	 * 移除指定编号的任务
	 * 
	 * @param taskId
	 */
	private void removeTaskById(String taskId) {
		// A null or empty ID returns at once; otherwise only the first task with a matching ID is
		// removed.
		if (taskId == null || "".equals(taskId)) {
			return;
		}

		for (int i = 0; i < taskList.size(); i++) {
			Task task = (Task) taskList.get(i);
			if (taskId.equals(task.getId())) {
				taskList.remove(task);
				break;
			}
		}
	}
	
	@Override
    protected void handleRight() {
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled execution screen leaves the list as
		// it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case STORE_TASK_EXEC:
			if (data != null) {
				String tid = data.getStringExtra("MANAGE_TASK_TASKID");
				removeTaskById(tid);
			}

			// Re-attaches the empty image so that the list shows it if the removed task was the
			// last one.
			taskListView.setEmptyView(findViewById(R.id.ms_task_list_empty));
			taskListAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (XuanyuanApplication) getApplication();
		setView(R.layout.activity_mystore_tasklist);
		setTitle("任务列表");

		init();

		page.setCount(20);
		page.setStart(0);

		taskListView = (ListView) findViewById(R.id.ms_task_list);
		footer = new TextView(this);
		footer.setGravity(Gravity.CENTER);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoading)
					return;
				searchTask();
			}

		});

		taskListView.addFooterView(footer);
		taskListAdapter = new ManageTaskListAdapter(this.getBaseContext(),
				taskList);
		taskListAdapter.setShowType(1);
		taskListView.setAdapter(taskListAdapter);

		taskListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 调到执行界面
				Intent intent = new Intent(StoreTaskListActivity.this,
						StoreTaskExecActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("task", (Serializable) taskList.get(position));
				startActivityForResult(intent,  STORE_TASK_EXEC);
			}
		});

		// Must be read before searchTask, which sends it as a request parameter; the click
		// listener above uses it only later.
		storeId = getIntent().getStringExtra("storeId");

		searchTask();

	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	Intent intent = getIntent();
    	if (intent != null) {
			// Rereads storeId from the activity's intent on each resume; no new search is started
			// here.
			storeId = intent.getStringExtra("storeId");
		} 
    	
    }

}
