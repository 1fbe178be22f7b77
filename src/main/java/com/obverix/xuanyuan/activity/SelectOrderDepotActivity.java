/*
 * Shows the warehouses of the current troop, fetched from the server, and returns the chosen
 * warehouse id under DEPOT_ID. onCreate hands the adapter the array field and then starts the
 * request. The response refills that same list, caches the parsed list as JSON in shared
 * preferences, sets which rows are preselected and refreshes the view. The default warehouse id is
 * also stored there. The static helpers let other screens read the stored id and the cached list
 * without opening this one.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.SelectDepotAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.onclick.OnSelectItemListener;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.DepotEntity;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class SelectOrderDepotActivity extends CommonBaseActivity {
	private static final String DEPOTS= "DEPOTS";
	public static final String DEPOT_ID= "DEPOT_ID";
	private ListView listView = null;
	/**
	 * Blocks overlapping requests. It is set before sending and cleared in onFailure and onFinish.
	 */
	boolean isLoading;
	SelectDepotAdapter adapter = null;
	ArrayList<DepotEntity> array = new ArrayList<DepotEntity>(); 
	
	private void getDataFromServer() {
		if (isLoading) { return; }
		this.isLoading = true;
		
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(this.app).getTroopId());
		// GET /goods/warehouse/find, with the troop id as the only parameter.
		RestClient.getInstance(this.app).get(this.app.getApplicationContext(), "/goods/warehouse/find", params, new MTAsyncHttpResponseHandler(this){
            @Override
            public void onData(String data) {
            	DepotEntity[] list = Util.genEntity(data, DepotEntity[].class);
            	// If parsing yields null, the list keeps its earlier contents.
            	if (list != null) {
            		// The list is refilled in place because it is the same object handed to the
            		// adapter in onCreate.
            		array.clear();
					for (DepotEntity depotEntity : list) {
						array.add(depotEntity);
					}
            	}
            	
            	// Caches the parsed list so getDepotsFromLocal can read it back later.
            	SelectOrderDepotActivity.this.app.saveValueToSharedPreferences(SelectOrderDepotActivity.DEPOTS, Util.toJson(list));
            	
            	// Preselection is set only after the data has arrived, so the ids are matched
            	// against the fresh list.
            	adapter.setDepotId(getDepotId(SelectOrderDepotActivity.this.app));
            	adapter.setCheckedDepotId(getCheckedDepotId());
            	
            	adapter.notifyDataSetChanged();
          	}
            public void onEmpty(String data) {
            	super.onEmpty(data);            	
            }
            
            @Override
            public void onFailure(Throwable error, String content) {            
            	super.onFailure(error, content);
            	isLoading = false;
            }
 
            public void onFinish() {
            	super.onFinish();
            	isLoading = false;
            }
        });
	}
	
	public static String getDepotId(XuanyuanApplication app) {
		return app.getValueFromSharedPreferences(DEPOT_ID);
	}
	/**
	 * Returns null when parsing the cached JSON throws. The exception is printed and not passed
	 * on.
	 */
	public static DepotEntity[] getDepotsFromLocal(XuanyuanApplication app) {
		String desc= app.getValueFromSharedPreferences(DEPOTS);
		DepotEntity[] depot= null;
		try {
			depot= Util.genEntity(desc, DepotEntity[].class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return depot;
	}
	final void saveDepotId(String depot) {
		// An empty id is ignored, so passing "" from handleRight leaves the stored default in
		// place and never clears it.
		if (StringUtil.isEmptyString(depot)) {return;}
		this.app.saveValueToSharedPreferences(DEPOT_ID, depot);
	}
	public String getCheckedDepotId() {
		String id = null;
		
		Intent intent = this.getIntent();
		if (intent != null) {
			id= intent.getStringExtra(DEPOT_ID);
		}
		
		// A non-empty DEPOT_ID extra from the caller takes priority. Otherwise the stored default
		// is used.
		return StringUtil.isEmptyString(id)?getDepotId(this.app):id;
	}
	@Override
	protected void handleRight() {
		String defaultDepotId = this.adapter.getDefaultCheckDepotId();
		String checkDepotId = this.adapter.getCheckDepotId();
		saveDepotId(StringUtil.isEmptyString(defaultDepotId)?"":defaultDepotId);
		
		Intent intent = new Intent();
		intent.putExtra(DEPOT_ID, checkDepotId);
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.select_depot_activity);
		
		this.setTitle("选择仓库");
		listView = (ListView)this.findViewById(R.id.select_depot_list);
		
		adapter = new SelectDepotAdapter(this);
		adapter.setmListener(new OnSelectItemListener() {
			@Override
			public void onSelectItem(String depotId) {
				String defaultDepotId = adapter.getDefaultCheckDepotId();
				String checkDepotId = adapter.getCheckDepotId();
				
				saveDepotId(StringUtil.isEmptyString(defaultDepotId)?"":defaultDepotId);
				
				Intent intent = new Intent();
				intent.putExtra(DEPOT_ID, checkDepotId);
				setResult(RESULT_OK, intent);
				SelectOrderDepotActivity.this.finish();
			}
		});
		
		adapter.setData(array);
		listView.setAdapter(adapter);
		// Started after the adapter is bound, so the response only needs to refresh the view.
		getDataFromServer();
	}

}
