/*
 * Shows a paged, pull-to-refresh list of the tasks the current user performs in the current group,
 * fetched from /task/performer/find in batches of 20. Every load goes through searchTask:
 * pull-to-refresh, load-more, a tap on the empty text, first view creation, a resume with an empty
 * list, refreshData and an OK result from the details screen all call it. isNeedClear decides
 * whether a response replaces the list from offset 0 or is appended at the stored page offset.
 * Server Task objects are copied into TaskEx rows, and setTaskUpdateStatus then flags rows whose
 * ids wait in SalesHelper's pending set. Tapping a row clears its flag, opens the details screen
 * and broadcasts a refresh request.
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
import com.obverix.xuanyuan.activity.ManageTaskDetailsActivity;
import com.obverix.xuanyuan.adapter.ManageTaskListAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.entity.TaskEx;
import com.obverix.xuanyuan.rest.entity.Troop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyExcuteTaskFragment extends BaseFragment{
	XListView taskListView = null;
	
	/**
	 * Handed to the adapter at creation; the code changes it in place and then calls
	 * notifyDataSetChanged to show the change.
	 */
	ArrayList<TaskEx> taskList = new ArrayList<TaskEx>();
	ManageTaskListAdapter taskListAdapter = null;
	
	private TextView emptyView = null;
	
	/**
	 * Offset and size for the next load-more, created lazily in searchTask with start 0 and count
	 * 20.
	 */
	Page page = null;
	/**
	 * Set before searchTask to reload from offset 0 and replace the list; the response and failure
	 * handlers reset it.
	 */
	boolean isNeedClear = false;
	/**
	 * Set once a response is short or empty; load-more then only stops its indicator and sends no
	 * request.
	 */
	boolean isNoMoreData = false;
	
	private View mView = null;
	
	/**
	 * Request code for the details screen; onActivityResult reloads the list when it comes back
	 * with RESULT_OK.
	 */
	private static final int  	MNG_TASK_PUBLISH 					= 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The inflated view is kept across calls, so listeners, adapter and first load are set up
		// once; on later calls the cached view is detached from its old parent before it is
		// returned, because a view can have only one parent.
		if(mView == null){
			mView = inflater.inflate(R.layout.activity_manage_task_list, null);
			
			taskListView = (XListView)mView.findViewById(R.id.xListView_manage_task_list);
			taskListView.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh(int currentIndex) {
					isNeedClear = true;
					
					MyExcuteTaskFragment.this.searchTask();
				}
				@Override
				public void onLoadMore(int currentIndex) {
					if(isNoMoreData == true){
						taskListView.stopLoadMore();
					}else{
						isNeedClear = false;
						
						MyExcuteTaskFragment.this.searchTask();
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
					MyExcuteTaskFragment.this.searchTask();
				}
			});
			
			taskListAdapter = new ManageTaskListAdapter(this.getActivity(), taskList);
			taskListView.setAdapter(taskListAdapter);
			taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					Bundle bundle;
					
					// The click position is one ahead of the list index, so one is subtracted and
					// anything still out of range is ignored.
					position = position - 1;
					if(position < taskList.size() && position >= 0){
						TaskEx taskEx = (TaskEx) taskList.get(position);
						// Opening a task counts as seeing its update: its id leaves the pending
						// set and its flag drops to 0 before the screen opens.
						SalesHelper.getInstance(app).removeTaskidSet(taskEx.getId());
						taskEx.setUpdateStatus(0);
						taskListAdapter.notifyDataSetChanged();
								
						Intent intent = new Intent(getActivity(), ManageTaskDetailsActivity.class);
						bundle = new Bundle();
						bundle.putSerializable("MANAGE_TASK_ALLDATA", (Serializable)taskList.get(position));
						intent.putExtras(bundle);
					
						// Started from the fragment itself, so this fragment's onActivityResult
						// receives MNG_TASK_PUBLISH.
						startActivityForResult(intent, MNG_TASK_PUBLISH);
						
						Intent intentRefresh = new Intent("MAINTAB_REFRESHSALE");
						getActivity().sendBroadcast(intentRefresh);
					}
				
				}
			 });
			
			// First load only; on a list that already has rows the cached view keeps them.
			if(taskList == null || taskList.size() == 0){
				isNeedClear = true;
				isNoMoreData = false;
				this.searchTask();
			}
		}else{
			((ViewGroup)mView.getParent()).removeView(mView);
		}
		
		return mView;
	}
	
	@Override
	public void onBaseResume() {
		// Reloads on resume only when nothing is loaded yet; with isNeedClear false it uses the
		// stored page offset.
		if(taskList == null || taskList.size() == 0){
			this.searchTask();
		}
	}
	
	@Override
	public void onBasePause() {
		
	}
	
	public void refreshData(){
		searchTask();
	}
	
	/**
	 * Linear search returning the first row with this id, or null for an empty list or no match.
	 */
	private TaskEx getTaskById(String id){
		if(taskList == null || taskList.isEmpty()){
			return null;
		}
		for(TaskEx task:taskList){
			if(task != null && task.getId().equals(id)){
				return task;
			}
		}
		return null;
	}
	


	/**
	 * Guards against overlapping requests; every handler path below clears it again.
	 */
	boolean isLoading = false;
	final void searchTask(){
		// A call made while a request is still in flight is dropped, not queued.
		if(isLoading){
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
		
		// A reload always asks for offset 0 and 20 rows, whatever the stored page says; the stored
		// page is reset only when the response arrives.
		if(isNeedClear == true)
			params.put("page", Util.toJson(new Page(0, 20)));
		else
			params.put("page", Util.toJson(page));
		params.put("userId", app.getCurrentUserId());
		params.put("troopId", troop.getId());
			
		RestClient.getInstance(app).get(app.getApplicationContext(), "/task/performer/find", params, new MTAsyncHttpResponseHandler(MyExcuteTaskFragment.this.getActivity()) {
			
			@Override
			public void onData(String data) {
				isLoading = false;
				
				Task[] ents = Util.genEntity(data, Task[].class);
				// An unparsable response stops both indicators and leaves the list and paging
				// unchanged.
				if(ents == null){
					taskListView.stopLoadMore();
					taskListView.stopRefresh();
					return;
				}
				
				// The array has one slot per server task, and skipped tasks leave null slots, so
				// the page-full test counts them too: 20 returned with 3 from another group still
				// advances the offset by 20.
				TaskEx[] taskEx = new TaskEx[ents.length];
				for(int i = 0;i < ents.length; i++){
					Task task = ents[i];
					
					/**
					 * 过滤掉不在当前群中的任务
					 */
					String troopId = TroopHelper.getInstance(app).getTroopId();
					if(troopId != null && troopId.equals(task.getTroopId()) && task.getPerformer() != null){
						TaskEx temp = new TaskEx();
						temp.setId(task.getId());
						temp.setCount(task.getCount());
						temp.setCreatedDate(task.getCreatedDate());
						temp.setCreator(task.getCreator());
						temp.setEndDate(task.getEndDate());
						temp.setName(task.getName());
						temp.setPerformer(task.getPerformer());
						temp.setRemarks(task.getRemarks());
						temp.setStandard(task.getStandard());
						temp.setStartDate(task.getStartDate());
						temp.setStatus(task.getStatus());
						temp.setTroopId(task.getTroopId());
						temp.setUpdateStatus(0);
						taskEx[i] = temp;
					}
				}		

				// The old rows stay visible until this point, so a refresh swaps the content only
				// once new data is in hand.
				if(isNeedClear == true){
					taskList.clear();
					isNeedClear = false;
					page.setStart(0);
					isNoMoreData = false;
				}

				// A full batch (at least the page count) moves the offset on by the page count (0 to
				// 20 to 40). Any shorter batch marks the end, so load-more stops requesting.
				if(taskEx.length >= page.getCount()){
					page.setStart(page.getStart() + page.getCount());
				}else{
					isNoMoreData = true;
				}
				
				for(TaskEx d : taskEx){
					if(d != null){
						taskList.add(d);
					}
				}
				// Runs after the rows are added so that pending ids for tasks in this batch are
				// found.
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
				// A failed reload is not retried as a reload; the next call uses the stored page
				// offset.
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
				
				// An empty reply to a reload means the user has no tasks left, so the list is
				// emptied and the empty text shown.
				if(isNeedClear == true){
					page.setStart(0);
					isNeedClear = false;
					taskList.clear();
					setEmpty();
					
					taskListAdapter.notifyDataSetChanged();	
				}
				
				// Either way an empty reply ends paging until a reload resets this.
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
		// Matches are collected first and removed after the loop, so the pending list is not
		// changed while it is being iterated; ids with no loaded task stay pending for a later
		// batch.
		ArrayList<String> removeSet = new ArrayList<String>();		
		for(String id : taskidSet){
			TaskEx taskById = getTaskById(id);
			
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
		
		// Any RESULT_OK from the details screen triggers a full reload from offset 0.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case (MNG_TASK_PUBLISH):
				taskListView.startLoadMore();
				isNeedClear = true;
				searchTask();
				break;
			}			
		}
	}
}
