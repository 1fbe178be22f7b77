/*
 * Shows a paged, pull-to-refresh list of the task groups the current user created in the current
 * group, fetched from /task/creator/find in batches of 20 as TaskCatEntity rows. Every load goes
 * through searchTask, and isNeedClear decides whether a response replaces the list from offset 0
 * or is appended at the stored page offset. After each batch setTaskUpdateStatus flags groups
 * whose ids wait in SalesHelper's pending set; a group matches when any id in its ids array does.
 * Tapping a row rebuilds a Task from the group's fields and opens the performer screen with that
 * task and the group's unicode value.
 */
package com.obverix.xuanyuan.activity.task.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.activity.task.ManageTaskCatListAdapter;
import com.obverix.xuanyuan.activity.task.TaskPerformerActivity;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.task.TaskCatEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTaskFragment extends BaseFragment {

	XListView taskListView = null;

	/**
	 * Handed to the adapter at creation and changed in place, with notifyDataSetChanged after each
	 * change.
	 */
	ArrayList<TaskCatEntity> taskList = new ArrayList<TaskCatEntity>();
	ManageTaskCatListAdapter taskListAdapter = null;

	private TextView emptyView = null;

	/**
	 * Offset and count for load-more; created in searchTask as start 0, count 20, and moved on by
	 * 20 after each full batch.
	 */
	Page page = null;
	boolean isNeedClear = false;
	/**
	 * Becomes true after a short or empty reply; load-more then stops its indicator without a
	 * request.
	 */
	boolean isNoMoreData = false;

	private View mView = null;

	/**
	 * Request code for the performer screen, matched in onActivityResult.
	 */
	public static final int  	MNG_TASK_EXU_PERFORMER 	= 1000;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated and wired once; later calls detach the cached view from its
		// previous parent and return it.
		if(mView == null){
			mView = inflater.inflate(R.layout.activity_manage_task_list, null);

			taskListView = (XListView)mView.findViewById(R.id.xListView_manage_task_list);
			taskListView.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh(int currentIndex) {
					isNeedClear = true;

					MyTaskFragment.this.searchTask();
				}
				@Override
				public void onLoadMore(int currentIndex) {
					if(isNoMoreData == true){
						taskListView.stopLoadMore();
					}else{
						isNeedClear = false;

						MyTaskFragment.this.searchTask();
						// This runs right after the request is sent, before any reply, so the
						// value the reply handlers set is the one the next load-more sees.
						isNoMoreData = false;
					}
				}
			},0);

			taskListView.setPullLoadEnable(true);
			taskListView.setPullRefreshEnable(true);

			emptyView = (TextView)mView.findViewById(R.id.txtView_manage_task_empty);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isNeedClear = true;
					taskListView.startLoadMore();
					MyTaskFragment.this.searchTask();
				}
			});

			taskListAdapter = new ManageTaskCatListAdapter(this.getActivity(), taskList);
			taskListView.setAdapter(taskListAdapter);

			// The first load leaves isNeedClear false, but with no page yet searchTask creates one
			// at offset 0, so it still fetches the first 20.
			if(taskList == null || taskList.size() == 0){
				this.searchTask();
			}

			taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
										int position, long id) {
					// List positions are one ahead of indices; out-of-range positions after the
					// shift are ignored.
					position = position - 1;
					if(position < taskList.size() && position >= 0){
						TaskCatEntity taskEx = (TaskCatEntity) taskList.get(position);
						taskEx.setUpdateStatus(0);
						taskListAdapter.notifyDataSetChanged();

						// The performer screen receives a Task assembled from the group's fields;
						// the created date is converted with DateUtil.getTimestamp, while start
						// and end times pass unchanged.
						Task task = new Task();
						task.setRepeatable(taskEx.isRepeatable());
						task.setCount(taskEx.getCount());
						task.setCreatedDate(DateUtil.getTimestamp(taskEx.getCreated_date()));
						task.setStartDate(taskEx.getStart_time());
						task.setEndDate(taskEx.getEnd_time());
						task.setStandard(taskEx.getStandard());
						task.setRemarks(taskEx.getRemarks());
						task.setName(taskEx.getName());
						// the groups listed here are the user's own
						task.setCreator(app.getCurrentUser());

						Intent intent = new Intent(getActivity(), TaskPerformerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MANAGE_TASK_ALLDATA", task);
						bundle.putString("MANAGE_TASK_UNICODE", taskEx.getUnicode());
						intent.putExtras(bundle);

						// Started through the hosting activity, so the result is delivered to the
						// activity's onActivityResult.
						getActivity().startActivityForResult(intent, MNG_TASK_EXU_PERFORMER);

						Intent intentRefresh = new Intent("MAINTAB_REFRESHSALE");
						getActivity().sendBroadcast(intentRefresh);
					}

				}
			});
		}else{
			((ViewGroup)mView.getParent()).removeView(mView);
		}

		return mView;
	}

	@Override
	public void onBasePause() {
	}

	@Override
	public void onBaseResume() {
		// Loads again on resume only if the list is still empty.
		if(taskList == null || taskList.size() == 0){
			this.searchTask();
		}
	}

	/**
	 * Returns the first group whose ids array contains the id; groups or arrays that are null are
	 * skipped, and an empty list gives null.
	 */
	private TaskCatEntity getTaskById(String id){
		if(taskList == null || taskList.isEmpty()){
			return null;
		}
		for(TaskCatEntity task:taskList){
			if(task != null){
				String[] unicode = task.getIds();
				if(unicode != null){
					for(String s:unicode){
						if(s.equals(id)){
							return task;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Set while a request is in flight; the handlers clear it.
	 */
	boolean isLoading = false;
	final void searchTask(){
		// Without the application object, or during a running request, the call does nothing.
		if(app == null || isLoading){
			return;
		}
		isLoading = true;

		Troop troop = app.getTroopHelper().getTroop();

		if(page == null){
			page = new Page();
			page.setCount(20);
			page.setStart(0);
		}

		RequestParams params = new RequestParams();

		// A reload requests offset 0 with 20 rows; the stored page stays as it was until the reply
		// resets it to 0.
		if(isNeedClear == true)
			params.put("page", Util.toJson(new Page(0, 20)));
		else
			params.put("page", Util.toJson(page));
		params.put("userId", app.getCurrentUserId());
		params.put("troopId", troop.getId());

		RestClient.getInstance(app).get(app.getApplicationContext(), "/task/creator/find", params, new MTAsyncHttpResponseHandler(MyTaskFragment.this.getActivity()) {

			@Override
			public void onData(String data) {
				isLoading = false;

				TaskCatEntity[] ent = Util.genEntity(data, TaskCatEntity[].class);
				// An unparsable reply returns here, leaving the list, paging and indicators as
				// they were.
				if(ent == null){
					return;
				}

				// Clearing waits for the reply, so old rows remain on screen while a reload is in
				// progress.
				if(isNeedClear == true){
					taskList.clear();
					isNeedClear = false;
					page.setStart(0);
					isNoMoreData = false;
				}

				// A full page of entries advances the offset by the page count. Fewer entries stop
				// further load-more calls.
				if(ent.length >= page.getCount()){
					page.setStart(page.getStart() + page.getCount());
				}else{
					isNoMoreData = true;
				}

				for(TaskCatEntity d : ent){
					if(d != null){
						taskList.add(d);
					}
				}

				// Runs after the new rows are in the list so their ids can match pending entries.
				setTaskUpdateStatus();

				if(taskList.isEmpty()){
					setEmpty();
				}

				taskListAdapter.notifyDataSetChanged();

				taskListView.stopLoadMore();
				taskListView.stopRefresh();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				isLoading = false;
				// After a failure the next call uses the stored page offset, not offset 0.
				isNeedClear = false;

				taskListView.stopLoadMore();
				taskListView.stopRefresh();

				super.onFailure(error, content);
			}

			@Override
			public void onEmpty(String data) {
				isLoading = false;

				if(taskList.isEmpty()){
					setEmpty();
				}

				// An empty reply to a reload empties the list and shows the empty text.
				if(isNeedClear == true){
					page.setStart(0);
					isNeedClear = false;
					taskList.clear();
					setEmpty();

					taskListAdapter.notifyDataSetChanged();
				}

				isNoMoreData = true;

				taskListView.stopLoadMore();
				taskListView.stopRefresh();

				super.dismissDlg();
			}
		});
	}

	final void setEmpty(){
		taskListView.setEmptyView(emptyView);
	}

	/**
	 * 将待更新集合中的任务标记为有更新，并从集合中移除
	 */
	final void setTaskUpdateStatus(){
		List<String> taskidSet = SalesHelper.getInstance(app).getTaskidSet();
		if(taskidSet == null || taskidSet.isEmpty()){
			return;
		}
		// Removal waits until the loop ends so the pending list is not changed while iterated;
		// unmatched ids remain pending.
		ArrayList<String> removeSet = new ArrayList<String>();
		for(String id : taskidSet){
			TaskCatEntity taskById = getTaskById(id);

			if(taskById != null){
				taskById.setUpdateStatus(1);
				removeSet.add(id);
			}
		}
		for(String removeid : removeSet){
			taskidSet.remove(removeid);
		}
		removeSet.clear();
		taskListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(Activity.RESULT_OK == resultCode){
			switch (requestCode){
				case MNG_TASK_EXU_PERFORMER:
					// The list is emptied at once, before the reload reply arrives, and the
					// adapter is told only if it exists.
					taskList.clear();
					if(taskListAdapter != null)
					taskListAdapter.notifyDataSetChanged();
					isNeedClear = true;
					searchTask();
					break;
				default:
					break;
			}
		}
	}
}
