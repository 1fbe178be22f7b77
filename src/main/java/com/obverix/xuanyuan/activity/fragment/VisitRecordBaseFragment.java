/*
 * Shows one user's check-in records for a single weekday, loaded from /checkin/day/find. Nothing
 * is requested until setShouldLoadData(true) has been called, and isLoading allows only one
 * request at a time. onCreateView inflates and caches the view, restores the user and day, then
 * triggers a query. The response handlers refill recordList, which the adapter shares, and show
 * the empty placeholder when it stays empty.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageVisitRecordAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Checkin;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitRecordBaseFragment extends BaseFragment {

	private final String TAG = getClass().getSimpleName();
	private User curUser = null;
	ListView visitRecordListView = null;
	List recordList = new ArrayList();
	ManageVisitRecordAdapter adapter = null;
	ImageView emptyView = null;
	/**
	 * Defaults to false, so queryRecords does nothing until a caller turns loading on.
	 */
	private boolean isShouldLoadData;
	private int dayWeek = 0;
	private View mView = null;
	boolean isLoading = false;

	
	  private int getDayOfWeek() {
	    return dayWeek;
	  }

	  private void queryRecords() {
	    // Both the loading guard and the load flag must allow it, so repeated calls during a
	    // request, or before loading is enabled, return without doing anything.
	    if ((!isLoading) && (isShouldLoadData)) {
	      isLoading = true;
	      ImageView emptyViewTmp = emptyView;
	      // The placeholder is hidden while loading; the handlers attach it again only when no
	      // records come back.
	      if (visitRecordListView != null) {
	        visitRecordListView.setEmptyView(null);
	      }
	      if (emptyViewTmp != null) {
	        emptyViewTmp.setVisibility(View.GONE);
	      }
	      RequestParams params = new RequestParams();
	      params.put("userId", curUser.getId());
	      TroopHelper th = TroopHelper.getInstance(app);
	      if (th.isTroopAvailable()) {
	        params.put("troopId", th.getTroopId());
	      }
	      Map dateRange = new HashMap();
	      // The chosen day's start and end timestamps are sent as a JSON map under "dateRange".
	      long[] range = DateUtil.dayOfWeekTimeRange(getDayOfWeek());
	      LogUtil.d(TAG, "----START:" + DateUtil.timestampToDate(range[0]));
	      LogUtil.d(TAG, "----END:" + DateUtil.timestampToDate(range[1]));
	      dateRange.put("start", range[0]);
	      dateRange.put("end", range[1]);
	      params.put("dateRange", Util.toJson(dateRange));
	      // Same shift as the server expects: index 5 sends "6", and index 6 wraps to "0".
	      params.put("day", String.valueOf((this.getDayOfWeek() + 1) % 7));

	      // The application context is passed as the request context.
	      RestClient.getInstance(app).get(app.getApplicationContext(), "/checkin/day/find", params, new MTAsyncHttpResponseHandler(getActivity()) {
	        @Override
	        public void onData(final String content) {
	        	// Results that arrive after the fragment is detached are ignored.
	        	if(isDetached())
	        		return;
	          recordList.clear();
	          Checkin[] records = Util.genEntity(content, Checkin[].class);
	          for (int i = 0; i < records.length; i++) {
	        	  Checkin record = records[i];
	              // Records without a store are dropped, so a response made up only of such
	              // entries shows the empty placeholder.
	              if(record != null && record.getStore() != null)
	            	  recordList.add(record);
	          }
	          if (recordList.isEmpty() && visitRecordListView != null) {
	            ImageView emptyViewTmp = emptyView;
	            visitRecordListView.setEmptyView(emptyViewTmp);
	          }
	          adapter.notifyDataSetChanged();
	        }

	        @Override
	        public void onEmpty(final String content) {
	        	if(isDetached())
	        		return;
		        recordList.clear();
		        adapter.notifyDataSetChanged();
	        	if (recordList.isEmpty()) {
	               ImageView emptyViewTmp = emptyView;
	               visitRecordListView.setEmptyView(emptyViewTmp);
	            }
		        super.dismissDlg();
	        }
	        
	        @Override
	        public void onFinish(){
	        	super.onFinish();
	        	// isLoading is reset only here, so the next query can run once the request has
	        	// finished.
	        	isLoading = false;
	        }
	      });
	    }
	  }

	  @Override
	  public void onBasePause()
	  {
	  }

	  @Override
	  public void onBaseResume() {
	    // Reloads on resume only when no records are shown.
	    if (recordList == null || recordList.size() == 0) {
	      queryRecords();
	    }
	  }

	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    outState.putString("user", Util.toJson(curUser));

	    outState.putInt("curDay", dayWeek);
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    if (mView == null) {
	      mView = inflater.inflate(R.layout.visit_record_content, null);
	      visitRecordListView = ((ListView)mView.findViewById(R.id.common_list));
	      emptyView = ((ImageView)mView.findViewById(R.id.common_list_empty));
	      adapter = new ManageVisitRecordAdapter(getActivity(), recordList);
	      queryRecords();
	    } else if (mView.getParent() != null) {
	      ((ViewGroup)mView.getParent()).removeView(mView);
	    }

	    visitRecordListView.setAdapter(adapter);
	    // The saved user and day are restored only when setCurUser has not already supplied a
	    // user.
	    if ((curUser == null) && (savedInstanceState != null)) {
	      String userStr = savedInstanceState.getString("user");
	      if (!StringUtil.isEmptyString(userStr)) {
	        this.curUser = (Util.genEntity(userStr, User.class));
	      }

	      this.dayWeek = savedInstanceState.getInt("curDay");
	    }

	    if (this.curUser == null) {
	      this.curUser = this.app.getCurrentUser();
	    }

	    // Runs again after the user is restored; if an earlier request is still in flight,
	    // isLoading turns this into a no-op.
	    queryRecords();

	    return mView;
	  }

	  /**
	   * Clears the shown records without fetching; refreshData must follow to load for the new
	   * user.
	   */
	  public void setCurUser(User paramUser) {
	    this.curUser = paramUser;
	    if (this.recordList != null) {
	      recordList.clear();
	      if (adapter != null) {
	        adapter.notifyDataSetChanged();
	      }
	    }
	  }

	  public void setDayWeek(int dayWeek) {
	    this.dayWeek = dayWeek;
	  }

	  /**
	   * Must be set to true before any query is sent, including the queries from onCreateView and
	   * onBaseResume.
	   */
	  public void setShouldLoadData(boolean shouldLoadData)
	  {
	    this.isShouldLoadData = shouldLoadData;
	  }

	  public void refreshData()
	  {
	    queryRecords();
	  }
}
