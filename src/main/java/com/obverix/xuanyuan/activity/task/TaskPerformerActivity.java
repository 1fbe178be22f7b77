/*
 * Shows the performers of one task in a grid and lets the user open a performer's task, add a
 * performer, edit the task or cancel it. onCreate reads the task and its unicode from the intent
 * extras, builds the grid over the shared members list, wires the header edit and cancel buttons,
 * then fetches the performers from the server. After loading, members ends with an empty
 * placeholder entry that the adapter draws as the "add" cell, and the grid click handler and the
 * add-performer callback both rely on it staying last. Results from child screens return through
 * onActivityResult, which either replaces the task or posts a new performer.
 */
package com.obverix.xuanyuan.activity.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.ManageTaskDetailsActivity;
import com.obverix.xuanyuan.activity.ManageTaskPublishActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.task.TaskPerformerEntity;
import com.obverix.xuanyuan.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class TaskPerformerActivity extends CommonBaseActivity {

	/**
	 * Request codes for the child screens: 200 is used both for the edit screen and for the task
	 * details screen, and 201 for the contact picker.
	 */
	private static final int MANAGE_TASK_PUBLISH = 200;
	private static final int TASK_PERFORMER = 201;

	/**
	 * Sent as the "unicode" parameter in the load, cancel and add-performer requests.
	 */
	private String unicode = null;
	Task mTask = null;
	TaskPerformerGridAdapter adapter = null;
	private MyGridView gridView = null;
	
	/**
	 * The adapter is built over this same list, so changes made here followed by
	 * notifyDataSetChanged are what redraw the grid.
	 */
	ArrayList<TaskPerformerEntity> members = new ArrayList<TaskPerformerEntity>();
	/**
	 * Kept in a field so the asynchronous add-performer callback can still read the chosen contact
	 * after onActivityResult has returned.
	 */
	ContactInfo curInfo = null;
	
	
	/**
	 * Asks for confirmation first; only the positive button calls removeTask, and the negative
	 * button just dismisses the dialog.
	 */
	final void doCancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定取消该任务？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	removeTask();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
        builder.show();
	}

	final void doEdit() {
		// Grid clicks overwrite mTask's id with a performer entry id, so it is reset to unicode
		// before the task goes to the edit screen.
		mTask.setId(unicode);
		//新建页面
		Intent intent = new Intent(TaskPerformerActivity.this,
				ManageTaskPublishActivity.class);
		// 修改或复制
		intent.putExtra("MANAGE_TASK_PUBLISHTYPE", 1);
		intent.putExtra("MANAGE_TASK_COPY", mTask);
		TaskPerformerActivity.this.startActivityForResult(intent,
				MANAGE_TASK_PUBLISH);
		
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// Both extras must be present before initView and the server calls run, since mTask and
		// unicode are used without null checks.
		mTask = (Task)bundle.getSerializable("MANAGE_TASK_ALLDATA");
		unicode = bundle.getString("MANAGE_TASK_UNICODE");
		
	}

	private void initRightInfo() {
		findViewById(R.id.detail_details).setVisibility(View.VISIBLE);
		
		TextView mtvEdit = (TextView) findViewById(R.id.tv_details_right_edit);
		mtvEdit.setVisibility(View.VISIBLE);
		mtvEdit.setText("编辑");
		mtvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trial accounts are blocked from editing and, in the same way below, from
				// cancelling.
				if(app.isTryUser()) {
					MTToast.toast(TaskPerformerActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					return;
				}
				
				doEdit();
				
			}
		});

		TextView mtvCancel = (TextView) findViewById(R.id.tv_details_right_del);
		mtvCancel.setText("取消");
		mtvCancel.setVisibility(View.VISIBLE);
		mtvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(app.isTryUser()) {
					MTToast.toast(TaskPerformerActivity.this, "您当前登录的是体验帐号，请正式注册后使用该功能");
					return;
				}
								
				doCancel();
				
			}
		});
		
	}
	
	
	private void initView() {
		gridView = (MyGridView) findViewById(R.id.grid_performer);
		adapter = new TaskPerformerGridAdapter(members,this,app);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The last position is the placeholder. For example, with 3 performers members has
				// size 4, so index 3 opens the contact picker and indexes 0 to 2 open task
				// details.
				if(index == members.size() - 1) {
					Intent intent = new Intent(TaskPerformerActivity.this,
							ContactSingleSeleListActivity.class);
					intent.putExtra("TITLE", "选择执行人");
					intent.putExtra("CONTACTSINGLE_DATAFROM", 1);
					startActivityForResult(intent,TASK_PERFORMER);
				} else {
					TaskPerformerEntity performer = members.get(index);
					// The details screen shows the task under this performer entry's id. The badge
					// is cleared and the id is removed from SalesHelper's unread set, so the next
					// load does not badge it again.
					mTask.setId(performer.getId());
					if(performer.isShowBadge()) {
						performer.setShowBadge(false);
						adapter.notifyDataSetChanged();
					}
					SalesHelper.getInstance(app).removeTaskidSet(performer.getId());
					Intent intent = new Intent(TaskPerformerActivity.this,
							ManageTaskDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MANAGE_TASK_ALLDATA",
							mTask);
					intent.putExtras(bundle);
					TaskPerformerActivity.this.startActivityForResult(
							intent, MANAGE_TASK_PUBLISH);
				}
				
			}
		});
		
	}
	
	
	/**
	 * Matches on the performer user's id; entries with no user, such as the placeholder, are
	 * skipped.
	 */
	private boolean isExists(String id) {
		for (TaskPerformerEntity member : members) {
			User performer = member.getPerformer();
			if(performer != null && performer.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private void loadTaskPerformers() {
		TroopHelper troopHelper = TroopHelper.getInstance(app);
		if(troopHelper.isTroopAvailable()) {
			RequestParams params = new RequestParams();
			params.put("unicode", unicode);
			params.put("troopId", troopHelper.getTroopId());
			RestClient.getInstance(app).get(app.getApplicationContext(), "/task/unicode/performer/find", params, new MTAsyncHttpResponseHandler(this) {
				
				@Override
				public void onData(String data) {
					 	TaskPerformerEntity[] performers = Util.genEntity(data, TaskPerformerEntity[].class);
					 	// Clearing first keeps a repeated load from duplicating entries; if
					 	// parsing yields null, only the placeholder ends up in the list.
					 	members.clear();
					 	if (performers != null) {
					 		for (TaskPerformerEntity performer: performers) {
					 			members.add(performer);
							}
						}
					 	List<String> taskidSet = SalesHelper.getInstance(app).getTaskidSet();
					 	// Badges are set only when SalesHelper returns a set; otherwise each entry
					 	// keeps the badge state it was parsed with.
					 	if(taskidSet != null && members != null && members.size() > 0) {
					 		// Badge every performer whose task id is still unread
					 		for (TaskPerformerEntity member : members) {
					 			member.setShowBadge(taskidSet.contains(member.getId()));
					 		}
					 	}
					 	
					 	// Trailing placeholder entry for the "add" button
					 	TaskPerformerEntity performer = new TaskPerformerEntity();
					 	// Added after the badge loop, so the placeholder is never matched against
					 	// the unread set.
					 	members.add(performer);
					 	adapter.notifyDataSetChanged();
				}
			});
		} else {
			// Without an available troop the screen cannot load anything, so it closes.
			MTToast.toast(this, "请加入战队后继续体验该功能");
			finish();
		}
		
	}

	final void removeTask() {
		TroopHelper troopHelper = TroopHelper.getInstance(app);
		if(troopHelper.isTroopAvailable()) {
			RequestParams params = new RequestParams();
			params.put("unicode", unicode);
			params.put("troopId", troopHelper.getTroopId());
			RestClient.getInstance(app).post(app.getApplicationContext(), "/task/unicode/cancel", params, new MTAsyncHttpResponseHandler(this) {

				@Override
				public void onData(String data) {
					// RESULT_OK tells the launching screen that the task changed before this
					// screen closes.
					TaskPerformerActivity.this.setResult(RESULT_OK);
					MTToast.toast(TaskPerformerActivity.this, "取消任务成功");
					TaskPerformerActivity.this.finish();
					
				}
			});
		} else {
			MTToast.toast(this, "请加入战队后继续体验该功能");
			finish();
		}
		
	}
	

	@Override
	protected void handleRight() {
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results carry nothing to apply, and data is only read past this point.
		if(resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case MANAGE_TASK_PUBLISH:
			Task task = (Task)data.getSerializableExtra("MANAGE_TASK_COPY");
			if(task != null) {
				mTask = task;
			}
			// Reported whether the edit screen or the details screen returned, so the caller can
			// refresh.
			setResult(RESULT_OK);
			break;
		case TASK_PERFORMER:
			curInfo = (ContactInfo)data.getSerializableExtra("CONTACTSINGLE_USERINFO");
			// Checked locally before posting, so a contact who is already a performer is not sent
			// to the server.
			if(isExists(curInfo.getItemId())) {
				MTToast.toast(this, "该联系人已是执行人");
				break;
			}
			TroopHelper troopHelper = TroopHelper.getInstance(app);
			// Unlike the load and cancel paths, a missing troop here ends silently with no toast.
			if(troopHelper.isTroopAvailable()) {
				RequestParams params = new RequestParams();
				params.put("unicode", unicode);
				params.put("troopId", troopHelper.getTroopId());
				params.put("userId", curInfo.getItemId());
				RestClient.getInstance(app).post(app.getApplicationContext(), "/task/unicode/performer/add", params, new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String data) {
						// The response body is used as the new entry's id, and the user is looked
						// up in the locally cached troop.
						User performerUser = TroopHelper.getInstance(app).findUserInTroop(curInfo.getItemId());
						TaskPerformerEntity performer = new TaskPerformerEntity();
						performer.setPerformer(performerUser);
						performer.setId(data);
						// Keep the "add" placeholder as the last entry
						TaskPerformerEntity addTeamHolder = members.remove(members.size() - 1);
						members.add(performer);
						members.add(addTeamHolder);
					 	adapter.notifyDataSetChanged();
					}
					
				});
			}
					 	
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_manage_performer);
		setTitle("任务分组");
		
		// init must run first because the later steps read mTask and unicode; the grid starts
		// empty until loadTaskPerformers fills members.
		init();
		initView();
		initRightInfo();
		loadTaskPerformers();
		
	}

}
