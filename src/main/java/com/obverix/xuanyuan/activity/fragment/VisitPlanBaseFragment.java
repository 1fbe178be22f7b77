/*
 * Shows one user's store visit plans for a single weekday, along with the share of plans already
 * reached. onCreateView takes the user and day from saved state, or else from the application. It
 * inflates the view only once, wires up the list and starts queryRecords. queryRecords sends one
 * GET to /plan/reach/find at a time, guarded by isLoading. The response handlers refill planList,
 * which the adapter shares, and they set the rate text and the empty placeholder. Callers can swap
 * the user, day or location flag, then call refreshData to reload.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.StoreDetailActivity;
import com.obverix.xuanyuan.adapter.ManageVisitPlanAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.PlanStatusEntity;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitPlanBaseFragment extends BaseFragment {

	private XuanyuanApplication app = null;
	private final String TAG = getClass().getSimpleName();
	private User curUser = null;
	XListView visitPlanListView = null;
	/**
	 * The adapter is built with this same list object, and the handlers only clear and refill it
	 * before notifying, so updates reach the list view without a new adapter.
	 */
	List planList = new ArrayList();
	ManageVisitPlanAdapter adapter = null;
	ImageView emptyView = null;
	/**
	 * Weekday index passed to DateUtil.dayOfWeekTimeRange; it is saved and restored under
	 * "curDay".
	 */
	private int dayWeek;
	private View mView = null;
	TextView planRate = null;
	/**
	 * Set when a request is sent and cleared in onFailure and onFinish, so only one query runs at
	 * a time.
	 */
	boolean isLoading = false;
	private Context activityContext;
	/**
	 * Read on every request to add the location, but read only once, when the adapter is created,
	 * to turn on distance display.
	 */
	private boolean isNeedLocation = false; // 是否需要定位
	boolean isNeedClear = false;
	
	  private int getDayOfWeek() {
	    return dayWeek;
	  }

	  final void queryRecords() {
		  LogUtil.d(TAG, "queryRecords");
	    // A call made while a request is outstanding is dropped, not queued, so a pull-to-refresh
	    // during loading does nothing.
	    if (!isLoading) {
	    	LogUtil.e(LOG_TAG,"queryRecords---> user = " + Util.toJson(curUser));
	      isLoading = true;
	      ImageView emptyViewTmp = emptyView;
	      // The empty placeholder is detached while loading so it does not show over the cleared
	      // list; the handlers attach it again only when the result is empty.
	      if (visitPlanListView != null) {
	        visitPlanListView.setEmptyView(null);
	      }
	      if (emptyViewTmp != null) {
	        emptyViewTmp.setVisibility(View.GONE);
	      }
	      RequestParams params = new RequestParams();
	      // curUser must be non-null here; onCreateView fills it from saved state or from the
	      // application before the first query.
	      params.put("userId", curUser.getId());
	      TroopHelper th = TroopHelper.getInstance(app);
	      if (th.isTroopAvailable()) {
	        params.put("troopId", th.getTroopId());
	      }
	      // The location is sent only when the flag is on and the application has a location
	      // client, as JSON of its offsetPoint.
	      if(isNeedLocation) {
	    	  MTLocationClient locationClient = app.getLocationClient();
	    	  if(null != locationClient)
	    		  params.put("location",Util.toJson(locationClient.offsetPoint()));
	      }
	      Map dateRange = new HashMap();
	      // range[0] and range[1] are the start and end timestamps of the chosen day, sent
	      // together as a JSON map with keys "start" and "end".
	      long[] range = DateUtil.dayOfWeekTimeRange(getDayOfWeek());
	      LogUtil.d(TAG, "----START:" + DateUtil.timestampToDate(range[0]));
	      LogUtil.d(TAG, "----END:" + DateUtil.timestampToDate(range[1]));
	      dateRange.put("start", range[0]);
	      dateRange.put("end", range[1]);
	      params.put("dateRange", Util.toJson(dateRange));
	      // The server's day number is this index shifted by one modulo 7, for example index 0
	      // sends "1" and index 6 sends "0".
	      params.put("day", String.valueOf((this.getDayOfWeek() + 1) % 7));
	      RestClient.getInstance(app).get(activityContext, "/plan/reach/find", params, new MTAsyncHttpResponseHandler(getActivity()) {

	        @Override
	        public void onData(final String content) {
	        	// Results that arrive after the fragment is detached are discarded; isLoading is
	        	// still reset in onFinish.
	        	if(isDetached())
	        		return;
	        	stopRefreshing();
	          PlanStatusEntity[] records = null;
	          planList.clear();
	          // A parse error is only printed, which leaves records null and takes the else branch
	          // that shows an empty list with a blank rate.
	          try {
	        	  records = Util.genEntity(content, PlanStatusEntity[].class);
	          } catch (Exception e) {
				e.printStackTrace();
	          }
	          if(null != records){
		          int reachedCount = 0;
		          for (int i = 0; i < records.length; i++) {
		        	  PlanStatusEntity record = records[i];
		              // Records without a store are skipped and count on neither side of the rate;
		              // a status above zero counts as reached.
		              if(record != null && record.getStore() != null) {
		            	  if(record.getStatus() > 0)
		            		  reachedCount++;
			        	  planList.add(record);
		              }
		          }
		          String planRef = "";
		          if(planList.size()>0){
		        	  // With 3 of 4 kept records reached, this gives 100 * 3 / 4 = 75.00, shown as
		        	  // "75.00%"; an empty list skips this step, so there is no division by zero
		        	  // and the rate stays blank.
		        	  String rate = String.format("%.2f",100*(float) reachedCount/planList.size());
		        	  planRef = rate + "%";
		          }
		          if (planList.isEmpty()) {
		              ImageView emptyViewTmp = emptyView;
		              visitPlanListView.setEmptyView(emptyViewTmp);
		            }
		          planRate.setText("拜访达成率：" + planRef);
		          adapter.notifyDataSetChanged();
	          } else {
	        	  planList.clear();
		          adapter.notifyDataSetChanged();
		          if(planList.isEmpty() && visitPlanListView != null) {
		        	  ImageView emptyViewTmp = emptyView;
		              visitPlanListView.setEmptyView(emptyViewTmp);
		          }
		          planRate.setText("拜访达成率：" + "");
	          }
	        }

	        @Override
	        public void onEmpty(final String content) {
	        	if(isDetached())
	        		return;
	        	stopRefreshing();
	        	planList.clear();
	        	if (planList.isEmpty()) {
	               ImageView emptyViewTmp = emptyView;
	               visitPlanListView.setEmptyView(emptyViewTmp);
	            }
	        	planRate.setText("拜访达成率：" + "");
		        adapter.notifyDataSetChanged();
		        super.dismissDlg();
	        }

	        @Override
	        public void onFailure(final Throwable arg0, String arg1) {
	        	// Failure also stops the pull-to-refresh animation and releases the loading guard,
	        	// so a later refresh can send again.
	        	super.onFailure(arg0,arg1);
	        	stopRefreshing();
	        	isLoading = false;
	        }
	        
	        @Override
	        public void onFinish(){
	        	stopRefreshing();
	        	isLoading = false;
	        	super.onFinish();
	        }
	      });
	    }
	  }

	  @Override
	  public void onAttach(final Activity activity)
	  {
	    super.onAttach(activity);
	    // Stores the application for queryRecords and onCreateView, and the activity as the
	    // context for requests.
	    this.app = ((XuanyuanApplication)getActivity().getApplication());
	    this.activityContext = activity;
	  }

	  final void stopRefreshing()
	  {
	    if (visitPlanListView != null) {
	      visitPlanListView.stopLoadMore();
	      visitPlanListView.stopRefresh();
	    }
	  }

	  @Override
	  public void onBasePause()
	  {
	  }

	  @Override
	  public void onBaseResume()
	  {
	    // On resume, data is reloaded only when nothing is shown, so returning to the screen keeps
	    // the plans already loaded.
	    if (planList == null || planList.size() == 0) {
	      queryRecords();
	    }
	  }

	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // The user is saved as JSON and the day as an int, so onCreateView can rebuild the query
	    // after the fragment is recreated.
	    outState.putString("user", Util.toJson(this.curUser));
	    outState.putInt("curDay", this.dayWeek);
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		  // Saved state is used only when no user has already been set through setCurUser.
		  if ((curUser == null) && (savedInstanceState != null)) {
	      String userStr = savedInstanceState.getString("user");
	      if (!StringUtil.isEmptyString(userStr)) {
	        this.curUser = (Util.genEntity(userStr, User.class));
	      }

	      this.dayWeek = savedInstanceState.getInt("curDay");
	    }

	    if (this.curUser == null) {
	      this.curUser = app.getCurrentUser();
	    }

	    // The view is inflated once and reused; on later calls it is removed from its old parent
	    // so the container can add it again.
	    if (mView == null) {
	      mView = inflater.inflate(R.layout.visit_plan_content, null);

	      visitPlanListView = ((XListView)mView.findViewById(R.id.common_list));
	      visitPlanListView.setPullLoadEnable(false);
	      visitPlanListView.setHeaderColor(getResources().getColor(R.color.gray_client));
	      visitPlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(final AdapterView adapView, final View view, final int position, final long id) {
	          // The click position is shifted down by one before indexing planList, so position 1
	          // opens the first record.
	          final PlanStatusEntity entity = (PlanStatusEntity)planList.get(position - 1);
	          Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
	          intent.putExtra("STORE_DETAIL", entity.getStore());
	          startActivity(intent);
	        }
	      });
	      visitPlanListView.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh(int id) {
					isNeedClear = true;
		        	// Pull-to-refresh reuses queryRecords, so a refresh started during a load is
		        	// ignored.
		        	queryRecords();
				}

				@Override
				public void onLoadMore(int position) {
				}
			}, 0);
	      emptyView = ((ImageView)mView.findViewById(R.id.common_list_empty));
	      adapter = new ManageVisitPlanAdapter(getActivity(), planList);
	      // The location flag takes effect here only once, so calling setNeedLocation after the
	      // first view is created does not change distance display.
	      adapter.setShouldShowDistance(isNeedLocation);
	      planRate = (TextView)mView.findViewById(R.id.plan_visit_rate);
	      planRate.setText("拜访达成率：");
	      queryRecords();
	    }
	    else if (mView.getParent() != null) {
	    	((ViewGroup) mView.getParent()).removeView(mView);
	    }
	    // Done on every call, so the cached view's list has the adapter even after the fragment is
	    // recreated.
	    visitPlanListView.setAdapter(adapter);
	    LogUtil.e(LOG_TAG,"onCreateView---> user 2 = " + Util.toJson(curUser));
	    return mView;
	  }

	  /**
	   * Clears the shown plans and the rate but does not fetch; the caller must call refreshData
	   * to load for the new user.
	   */
	  public void setCurUser(User paramUser) {
	  	LogUtil.e(LOG_TAG,"setCurUser---> user = " + Util.toJson(paramUser));
	    this.curUser = paramUser;
	    if (this.planList != null) {
	      this.planList.clear();
	      if (this.adapter != null) {
	        this.adapter.notifyDataSetChanged();
	      }
	    }
	    if (planRate != null) {
	      planRate.setText("拜访达成率：");
	    }
	    LogUtil.e(LOG_TAG,"setCurUser---> user end = " + Util.toJson(this.curUser));
	  }

	  public void setDayWeek(int dayWeek) {
	    this.dayWeek = dayWeek;
	  }

	  public void refreshData()
	  {
		  LogUtil.d(TAG, "refreshData");
	    queryRecords();
	  }

	public void setNeedLocation(boolean isNeedLocation) {
		this.isNeedLocation = isNeedLocation;
	}
}
