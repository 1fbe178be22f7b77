/*
 * Lists the current user's orders for one order status, fetched from "/order/gen/find" in pages of
 * 25. A footer view acts as a "更多" button that fetches the next page. queryOrders appends each
 * response to orderList and advances the shared page offset. Depending on how many rows came back,
 * it calls resetLoading to keep the footer or hideLoading to drop it. The user and status survive
 * recreation through onSaveInstanceState and onCreateView. onBaseResume and refreshData load only
 * when the list is empty.
 */
package com.obverix.xuanyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.ManageOrderDetailActivity;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.OrderUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名：GetOrderListFragment。
 * 描            述：订单查询fragment
 */
public class GetOrderListFragment extends BaseFragment {

	List<OrderEx> orderList = new ArrayList<OrderEx>();
	private ListView orderListView = null;
	ManageOrderStateAdapter adapter = null;
	private User curUser = null;
	private String emptyTips;
	private TextView emptyView;
	private View mLoading = null;//加载视图
	boolean isNoMoreData = false;
	
	Page page = null;
	/**
	 * Sent as a string in the status filter; the value -2 also makes each returned order's sn go
	 * through OrderUtil.getRealSn.
	 */
	int curOrderStatus = 0;
	private View mView = null;
	boolean isLoading = false;

	/**
	 * 隐藏加载视图
	 */
	final void hideLoading(){
		mLoading.setVisibility(View.GONE);
		// Records the first visible row and its pixel offset before re-setting the adapter, then
		// restores them afterwards. For example, row 12 at top -30 stays at row 12 and -30, so
		// hiding the footer does not jump the list to the top.
		int firstPos = orderListView.getFirstVisiblePosition();
		View firstChild = orderListView.getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		orderListView.setAdapter(adapter);
		orderListView.setSelectionFromTop(firstPos, top);
	}

    /**
     * 订单查询，查询特定用户和业务员下的所有订单
     * @param storeNames 门店数组
     */
    final void queryOrders(String[] storeNames){
		
    	// Does nothing until onCreateView has built the view, because the response handlers touch
    	// the list view and footer.
    	if(mView == null) return;
    	
		if(curUser == null)
    		curUser = app.getCurrentUser();
		if(isLoading) return;
		isLoading = true;
		
		RequestParams params = new RequestParams();
    	Map<String, Object> filter = new HashMap<String, Object>();
    	
    	// The store-name filter is added only for a non-empty array; every call shown here passes
    	// null, so it is never sent from this code.
    	if(storeNames != null && storeNames.length > 0)
    	    filter.put(Order.FieldNames.STORE_NAME,storeNames);
    	filter.put(Order.FieldNames.SALESMAN_ID, curUser.getId());
    	filter.put(Order.FieldNames.STATUS,
    			String.valueOf(curOrderStatus));
    	filter.put("troop_id", TroopHelper.getInstance(app).getTroopId());
    	
		params.put("page", Util.toJson(page));		
		params.put("filter", Util.toJson(filter));		
		RestClient.getInstance(app).
		get(app.getApplicationContext(), "/order/gen/find", params,
				new MTAsyncHttpResponseHandler(getActivity()) {
					
					@Override
					public void onData(String data) {						
						isLoading = false;
						// The raw created timestamp is turned into a display date on each order
						// before the rows reach the adapter.
						OrderEx[] orders =
								Util.genEntity(data,OrderEx[].class);						
						if(orders != null){
							for(int i=0;i < orders.length;i++){
								OrderEx oe = orders[i];
								oe.setCreateTime(DateUtil.timestampToDate(oe.getCreatedDate()));
								if(curOrderStatus == -2){
									oe.setSn(OrderUtil.getRealSn(oe.getSn(),oe.getType()));
								}
							}
							
							orderList.addAll(Arrays.asList(orders));
							adapter.notifyDataSetChanged();
							
							// A full page of 25 or more keeps the footer clickable for another
							// request. Anything shorter hides the footer and marks the end of the
							// data. In both cases the offset then advances by the number of rows
							// received.
							if(orders.length >= 25)
								resetLoading();	
							else{
								hideLoading();
								isNoMoreData = true;
							}								
							page.setStart(page.getStart() + orders.length);									
						}						
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
						// After a failure the footer is restored to "更多" and made clickable, so
						// the user can retry the same page.
						resetLoading();	
					}
					
					@Override
					public void onEmpty(String error) {
						// An empty response ends paging just like a short page, and the progress
						// dialog is dismissed without calling the superclass handler.
						isLoading = false;
						hideLoading();
						isNoMoreData = true;
						super.dismissDlg();
					}			
				});
	}
	
    /**
     * 重置状态
     */
	final void resetLoading(){
		if(mLoading!=null){
			mLoading.setVisibility(View.VISIBLE);
			// Each call installs a new click listener. The click switches the text to the loading
			// message and requests the next page with no store filter.
			final TextView loadingText = (TextView)mLoading.findViewById(R.id.loading_text);
			loadingText.setText("更多");
			mLoading.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					loadingText.setText("正在努力的加载中...");
					queryOrders(null);
				}
			});
		}
	}
	
	@Override
	public void onBasePause() {}
	
	@Override
	public void onBaseResume() {
		refreshData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {		
		
		LogUtil.d(LOG_TAG,"onCreateView");
		
		// When the fragment is recreated, the user JSON and status written by onSaveInstanceState
		// are read back before anything else uses them.
		if(curUser == null && savedInstanceState != null){
			String savedUserJson = savedInstanceState.getString("user");
			if(!StringUtil.isEmptyString(savedUserJson)){
				curUser = Util.genEntity(savedUserJson,User.class);
			}
			curOrderStatus = savedInstanceState.getInt("curStatus");				
		}
		
		if(curUser == null){
	    	curUser = app.getCurrentUser();
    	}
		
		if(mView == null){
			
			mLoading = LayoutInflater.from(getActivity()).inflate(R.layout.list_loading,null);//装载footer文件
			mView = inflater.inflate(R.layout.frag_manage_order_list, null);
			
			emptyView = (TextView) mView.findViewById(R.id.txt_not_have_order);					
	    	orderListView = (ListView)mView.findViewById(R.id.order_list);
	    	orderListView.setEmptyView(emptyView);
	    	emptyView.setText(emptyTips);
	    	
	    	adapter = new ManageOrderStateAdapter(getActivity().getBaseContext(), orderList);
	    	// The footer is attached before the adapter is set, so it appears below the order
	    	// rows.
	    	orderListView.addFooterView(mLoading);//添加底部加载视图
	    	resetLoading();	    	
	    	orderListView.setAdapter(adapter);
	    	
	    	orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int i,
						long id) {						
					Intent in=new Intent(getActivity(),ManageOrderDetailActivity.class);	
					in.putExtra("order",  (Serializable) orderList.get(i));
					in.putExtra("status", curOrderStatus);
					startActivity(in);
				}
			});
	    						
			if(app == null)
				app = (XuanyuanApplication)getActivity().getApplication();
			curUser = app.getCurrentUser();
	    	
			// The page is created only once with count 25, the same size that queryOrders compares
			// against to detect the last page.
			if(page == null){
			    page = new Page();
			    page.setStart(0);
			    page.setCount(25);
			}
			
			if(isNoMoreData)
				mLoading.setVisibility(View.GONE);
			
			queryOrders(null);
		}
		else{
			// A reused mView may still be attached to its previous container, and a view with a
			// parent cannot be added to another one, so it is detached first.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if(parent != null)
				parent.removeView(mView);
		}
		return mView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		outState.putString("user", Util.toJson(curUser));
		outState.putInt("curStatus", curOrderStatus);
	}	
	
	public void refreshData(){
		if(orderList.size() <= 0)
		    queryOrders(null);	
	}

    public void setCurOrderStatus(int curOrderStatus) {
        this.curOrderStatus = curOrderStatus;
    }
    
    public void setEmptyText(String text){
    	emptyTips = text;
    }
}
