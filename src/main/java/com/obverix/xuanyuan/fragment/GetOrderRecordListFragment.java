/*
 * Lists one store's orders for one status and the current salesman, fetched from "/order/gen/find"
 * in pages of 25 through a tappable "更多" footer. setStore must be called before the first query,
 * because queryOrders reads the store's id. queryOrders advances mCurPage only after a full page.
 * A short or empty response removes the footer for good by setting isNoMoreData. onCreateView
 * builds a new view each time but keeps orderList, mCurPage and isNoMoreData, so a recreated view
 * continues from the same offset. refreshData loads only while the list is empty.
 */
package com.obverix.xuanyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ManageOrderDetailActivity;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.RefreshDataFragment;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名：GetOrderRecordListFragment。
 * 描            述：门店订单记录fragment
 */
public class GetOrderRecordListFragment extends RefreshDataFragment {
	

	/**
	 * Request code used when opening an order's detail screen from this list.
	 */
	private static final int STOREORDERRECORD_VIEW = 1000;
	ListView orderListView = null;
	List<OrderEx> orderList = new ArrayList<OrderEx>();
	ManageOrderStateAdapter adapter = null;
	Page mCurPage = null;
	TextView footer = null;
	private Store store = null;
	private ImageView empty = null;
	private int status = 0;
	boolean isNoMoreData = false;
	private boolean isLoading = false;
	View mLoading = null;
	
	final void queryOrders(){
		if(isLoading){
			return;
		}
		isLoading = true;
		
		RequestParams params = new RequestParams();
		Map<String, Object> filter = new HashMap<String, Object>();
		
		// The filter combines store id, status and the current user as salesman.
		filter.put(Order.FieldNames.STORE_ID, store.getId());
		filter.put(Order.FieldNames.STATUS,status);
		filter.put(Order.FieldNames.SALESMAN_ID, app.getCurrentUserId());

		params.put("page", Util.toJson(mCurPage));		
		params.put("filter", Util.toJson(filter));		
		RestClient.getInstance(app).
		get(app.getApplicationContext(), "/order/gen/find", params,
				new MTAsyncHttpResponseHandler(getActivity()) {
					
					@Override
					public void onData(String data) {						
						OrderEx[] orders =
								Util.genEntity(data,OrderEx[].class);
						if(orders == null){
							return;
						}
						if(orders != null){
							for(int i=0;i < orders.length;i++){
								OrderEx oe = orders[i];
								oe.setCreateTime(DateUtil.timestampToDate(oe.getCreatedDate()));
							}
						}
						
						//数据不足的情况
	                    if(orders.length >= 25){
	    					mCurPage.setStart(mCurPage.getStart() + orders.length);									
						}
	                    else {
							isNoMoreData = true;
							orderListView.removeFooterView(mLoading);
						}
						orderList.addAll(Arrays.asList(orders));
						adapter.notifyDataSetChanged();
					}				
					
					@Override
					public void onEmpty(String error) {
						// An empty result ends paging and removes the footer, then dismisses the
						// progress dialog.
						orderListView.removeFooterView(mLoading);
						isNoMoreData = true;
						super.dismissDlg();
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						// Without a network only onFailure runs, so the footer can be tapped again.
						isLoading = false;
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						// onFinish restores the footer text and clears isLoading so the next tap
						// can query again.
						footer.setText("更多");
						isLoading = false;
						super.onFinish();
					}			
				});
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_manage_order_state_list, null);
		// The page object outlives the view, so a recreated view keeps loading from the existing
		// offset instead of starting over.
		if(mCurPage == null){
			mCurPage = new Page();
			mCurPage.setCount(25);
			mCurPage.setStart(0);
		}
		
		orderListView = (ListView)view.findViewById(R.id.order_state_list);
		empty = (ImageView) view.findViewById(R.id.txt_not_have_order);
		// Hides the empty-state image.
		empty.findViewById(R.id.txt_not_have_order).setVisibility(View.GONE);
		
    	adapter = new ManageOrderStateAdapter(getActivity().getBaseContext(), orderList);
    	
    	mLoading = LayoutInflater.from(getActivity()).inflate(R.layout.list_loading,null);
		footer = (TextView)mLoading.findViewById(R.id.loading_text);			
		footer.setText("更多");
		mLoading.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					footer.setText("正在努力的加载中...");
					queryOrders();
				}
			});
		
		orderListView.addFooterView(mLoading);
    	orderListView.setAdapter(adapter);
    	orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int i,
						long id) {	
					Intent in=new Intent(getActivity(),ManageOrderDetailActivity.class);	
					in.putExtra("order",  (Serializable) orderList.get(i));
					in.putExtra("iscopy", false);
					startActivityForResult(in,STOREORDERRECORD_VIEW);
				}
		});
    
    	// A footer built for a new view is removed again at once if an earlier response already
    	// reached the last page.
    	if(isNoMoreData)
			orderListView.removeFooterView(mLoading);
    	return view;		
	}
	
	@Override
	public void refreshData() {	
		if(orderList.size() <= 0){
			queryOrders();
		}
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

    public void setStore(Store store) {
        this.store = store;
    }
}
