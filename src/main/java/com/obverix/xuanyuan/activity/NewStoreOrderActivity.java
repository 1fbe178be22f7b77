/*
 * Lists new-store orders from local storage and asks the server which of their stores pass a
 * check, marking each order's status 1 or 0. A click opens one of two detail screens chosen by
 * that status and remembers the order. When the opened screen returns RESULT_OK, that order is
 * removed from the list and from storage. The remembered order is saved by store id and created
 * time, so it can be found again after the activity is recreated.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.NewStoreOrderAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.NewStoreOrderDao;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class NewStoreOrderActivity extends CommonBaseActivity {
	private ListView listView = null;
	NewStoreOrderAdapter adapter = null;
	ArrayList array = null;
	private NewStoreOrderDao dao  = null;
	NewStoreOrderEntity selectEntity = null;
	
	@Override
	protected void handleRight() {
		
	}
	
	/**
	 * Sends all store ids as JSON in storeIds to /store/check. A reply of ids sets status 1 on
	 * orders whose store id is listed and 0 on the rest, so ids ["a","c"] with orders a and b
	 * gives a=1, b=0. An empty reply sets every order to 0. When no ids array is parsed, statuses
	 * stay unchanged.
	 */
	private void getDataFromServer(){
		
		RequestParams params = new RequestParams();
		params.put("storeIds", Util.toJson(getStoreIds()));
		
		RestClient.getInstance(app).get(app.getApplicationContext(), "/store/check", params, new MTAsyncHttpResponseHandler(this){

			@Override
			public void onData(String object) {
			
				LogUtil.d("tag", "jsondata---->" + object);
				String[] ids = Util.genEntity(object, String[].class);
				if(ids != null){
					for(NewStoreOrderEntity entity: (ArrayList<NewStoreOrderEntity>)array){
						boolean statusFlag = false;
						for(String id: ids){
							if(entity.getStoreId().equals(id)){
								statusFlag = true;
							}
						}
						
						if(statusFlag){
							entity.setStatus(1);
						}
						else{
							entity.setStatus(0);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onEmpty(String responseCode) {
				super.onEmpty(responseCode);
				for(NewStoreOrderEntity entity : (ArrayList<NewStoreOrderEntity>)array){
					entity.setStatus(0);
				}
				adapter.notifyDataSetChanged();
			}});
		
	}
	
	/**
	 * Store ids in list order, duplicates kept.
	 */
	private ArrayList getStoreIds(){
		
		ArrayList list = new ArrayList();
		for(NewStoreOrderEntity entity: (ArrayList<NewStoreOrderEntity>)array){
			list.add(entity.getStoreId());
		}
		return list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.activity_mynewstoreorder);
		setTitle("新店订单");
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new NewStoreOrderAdapter(this);
		dao = new NewStoreOrderDao(this, app);
		// This list is what the adapter shows, what clicks index by position and what results
		// remove from.
		array = dao.getNewStoreOrders();
		if(savedInstanceState != null){
			// The order is found again by the key the DAO deletes it by; one deleted meanwhile stays unselected.
			String storeId = savedInstanceState.getString("selectStoreId");
			String createdTime = savedInstanceState.getString("selectCreatedTime");
			for(NewStoreOrderEntity entity: (ArrayList<NewStoreOrderEntity>)array){
				if(entity.getStoreId().equals(storeId) && entity.getCreatedTime().equals(createdTime)){
					selectEntity = entity;
				}
			}
		}
		adapter.setData(array);
		View empty = findViewById(R.id.empty);
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		getDataFromServer();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long arg3) {
				// Status 1 opens StoreOrderActivity with a Store that carries only the id, and
				// newOrderFlag true. Any other status opens ManageOrderDetailActivity with
				// newOrderFlag false.
				NewStoreOrderEntity entity = (NewStoreOrderEntity) array.get(position);
				Intent intent = null;
				if(entity.getStatus() == 1){
					intent = new Intent(NewStoreOrderActivity.this, StoreOrderActivity.class);
					intent.putExtra("neworder", entity);
					Store store = new Store();
					store.setId(entity.getStoreId());
					intent.putExtra("store", store);
					intent.putExtra("newOrderFlag", true);
				}
				else{
					intent = new Intent(NewStoreOrderActivity.this, ManageOrderDetailActivity.class);
					intent.putExtra("neworder", entity);
					intent.putExtra("newOrderFlag", false);
				}
				selectEntity = entity;
				startActivityForResult(intent, 100);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, removes the remembered order from the list and
		// from the DAO.
		if(RESULT_OK == resultCode && selectEntity != null){
			array.remove(selectEntity);
			this.dao.deleteNewStoreOrderHistory(selectEntity);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the store id and created time, the pair that onCreate matches to find the order
		// again.
		if(selectEntity != null){
			outState.putString("selectStoreId", selectEntity.getStoreId());
			outState.putString("selectCreatedTime", selectEntity.getCreatedTime());
		}
	}

}
