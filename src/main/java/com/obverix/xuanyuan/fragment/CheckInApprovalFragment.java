/*
 * Shows a pull-to-refresh list of check-in approval forms fetched from "/checkin/app/find" in
 * pages of 25, and opens a tapped form in CommitApprovalActivity. The view is inflated once, and
 * that first inflation starts the first load. Pull-down refresh, load-more, resume with an empty
 * list and a successful return from the detail screen all go through loadDataFromServer. The
 * isNeedClear flag decides whether a response replaces the list and restarts paging from 0 or is
 * appended at the shared page offset. The isLoading flag lets only one request run at a time;
 * onFailure and onFinish both clear it.
 */
package com.obverix.xuanyuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.CommitApprovalActivity;
import com.obverix.xuanyuan.adapter.ApprovalAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ApprovalItemEntity;
import com.obverix.xuanyuan.rest.entity.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：CheckInApprovalFragment。
 * 描            述：审批单fragment
 */
public class CheckInApprovalFragment extends BaseFragment {
	private XListView listView;
	private View mView;
	/**
	 * Selects the status filter sent to the server: 0 sends status 0, and any other value sends
	 * the array [1,2].
	 */
	private int status;//0-审批查询，非0-已审批查询
	
	ApprovalAdapter adapter = null;
	ArrayList<ApprovalItemEntity> datas = new ArrayList<ApprovalItemEntity>();//数据	

	Page page = null;
	/**
	 * Set once a response returns fewer rows than the page count; while it is true, load-more only
	 * stops the spinner.
	 */
	boolean isNoMoreData;
	boolean isLoading = false;
	boolean isNeedClear;

	/**
	 * 从服务器加载数据
	 */
	final void loadDataFromServer(){
		
		// Returns early while a request is in flight, so overlapping pull and load-more gestures
		// send one request.
		if(app == null || isLoading) return;
		isLoading = true;
		
		Map<String, Object> filter = new HashMap<String, Object>();
		
		TroopHelper troopHelper = TroopHelper.getInstance(app);
		// When the current member's role is anything other than 2, forms are filtered by
		// leader_id; role 2 filters by user_id instead.
		if(troopHelper.findMemberInTroop(app.getCurrentUserId()).getRole() != 2)
		    filter.put("leader_id", app.getCurrentUserId());
		else
		    filter.put("user_id", app.getCurrentUserId());
		
		if(troopHelper.isTroopAvailable())
			filter.put("troop_id", troopHelper.getTroopId());
		
		if(status == 0){
			filter.put("status", this.status);//查询审批单
		}
		else
		{
			filter.put("status", new int[]{1,2});//查询已审批单
		}
		RequestParams params = new RequestParams();
		params.put("filter", Util.toJson(filter));
		
		// A refresh sends a new Page(0,25) rather than the shared page, so the server returns the
		// first 25 rows whatever the current offset.
		if(isNeedClear)
			params.put("page", Util.toJson(new Page(0,25)));
		else
			params.put("page", Util.toJson(page));
		
		RestClient.getInstance(app).get(getActivity(), "/checkin/app/find",params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String data) {
												
						ApprovalItemEntity[] entitys =
							Util.genEntity(data,ApprovalItemEntity[].class);						
						// On a refresh the old rows are dropped and the shared offset is reset
						// before new rows are counted. For example, with start at 50 and 25 rows
						// returned, start goes 50 → 0 → 25.
						if(isNeedClear){
							datas.clear();								
							page.setStart(0);
						}
						for(ApprovalItemEntity entity : entitys){
							datas.add(entity);
						}
						
						page.setStart(page.getStart() + entitys.length);
						// A short page ends paging: with count 25, a response of 10 rows sets
						// isNoMoreData.
						if(entitys.length < page.getCount()) isNoMoreData = true;						
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable arg0,String error) {							
						super.onFailure(arg0,error);
						stopRefreshing();
						isLoading = false;
					}

					@Override
					public void onFinish() {							
						super.onFinish();
						stopRefreshing();
						isLoading = false;
					}					
				});
	}	
	
	final void stopRefreshing(){
		if(listView!=null){
			listView.stopLoadMore();
			listView.stopRefresh();
		}		
	}
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK from the detail screen, started with request code 100, forces a cleared
		// reload. isLoading is reset first so the guard in loadDataFromServer cannot skip it.
		if(resultCode == Activity.RESULT_OK){
			isLoading = false;
			isNeedClear = true;
			loadDataFromServer();
		}
	}
	
	@Override
	public void onBasePause() {}
	
	@Override
	public void onBaseResume() {
		if(datas.size()==0)
			loadDataFromServer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		
		// The view, listeners and first load are set up once per fragment instance; later calls
		// reuse mView and only rebind the adapter.
		if(mView == null){
			mView = inflater.inflate(R.layout.frag_check_in_approval, null);
			listView = (XListView) mView.findViewById(R.id.frag_check_in_list);
			
			//下拉加载回调
			listView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh(int id) {					
					isNeedClear = true;
					loadDataFromServer();//初始化数据
				}
				
				@Override
				public void onLoadMore(int id) {					
					if(isNoMoreData)
						stopRefreshing();
					else{
						isNeedClear = false;
						loadDataFromServer();
					}
				}
			}, 0);
			
			//审批查询点击某项跳转到处理页面
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int i, long id) {
					
					// The click position is shifted down by one before indexing datas, and any
					// shifted index outside the list, such as -1 for position 0, is ignored.
					if((i-1) < 0 || (i-1) >= datas.size()) return;					
					Intent intent=new Intent(getActivity(),CommitApprovalActivity.class);
					intent.putExtra("APPROVALITEM", (Serializable)datas.get(i-1));
					startActivityForResult(intent, 100);					
				}
			});
            // The shared page must exist before loadDataFromServer reads it for a non-clearing
            // request, so it is created before the first load.
            page = new Page(0,25);
            loadDataFromServer();//初始化数据			
		}
		
		if(adapter == null){
			adapter = new ApprovalAdapter(getActivity());
		}
		
		adapter.setDatas(datas);
		listView.setAdapter(adapter);								
		return mView;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
}
