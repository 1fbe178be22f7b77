/*
 * Shows a list of FAQ entries fetched from the server's "/faq/find" endpoint. onCreate binds the
 * adapter to the shared array before any data exists, then starts the request. The response
 * handler clears and refills that same list and notifies the adapter, so the adapter always reads
 * the field's current contents. The isLoading flag stops a second request from starting while one
 * is in flight, and every callback clears it.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.WeiBuHelperAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.WeiBuHelperSubEntity;

import java.util.ArrayList;

public class WeiBuHelperActivity extends CommonBaseActivity {

	private ListView listView = null;
	/**
	 * Owned by the activity and handed to the adapter once. It is cleared and refilled in place,
	 * never replaced, so the adapter keeps seeing the same object.
	 */
	ArrayList array = new ArrayList();
	WeiBuHelperAdapter adapter = null;
	
	boolean isLoading = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.weibuhelperactivity);
		this.setTitle("快消总管小助手");
		
		this.listView = (ListView) this.findViewById(R.id.weibuhelper_listview);
		
		this.adapter = new WeiBuHelperAdapter(this);
		this.listView.setAdapter(adapter);
		this.adapter.setData(this.array);
		
		this.getWeiBuHelperData();
	}
	
	private void getWeiBuHelperData() {
		this.getWeiBuHelperFromServer();
	}
	
	private void getWeiBuHelperFromServer() {
		// A call made while a request is pending is ignored, not queued.
		if (!this.isLoading){
			this.isLoading = true;
			
			RequestParams params = new RequestParams();
			RestClient.getInstance(app).get(app.getApplicationContext(), "/faq/find", params, new MTAsyncHttpResponseHandler(this) {

				@Override
				public void onData(String data) {
					WeiBuHelperActivity.this.isLoading = false;
					
					// Cleared before parsing, so a response that parses to null leaves an empty
					// list instead of stale entries.
					WeiBuHelperActivity.this.array.clear();

					Object[] list = (Object[]) Util.genEntity(data,
							WeiBuHelperSubEntity[].class);
					if (list != null) {
						for (Object object : list) {
							WeiBuHelperSubEntity subEntity = (WeiBuHelperSubEntity) object;
							WeiBuHelperActivity.this.array.add(subEntity);
						}
					}
					
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Throwable error, String data) {
					WeiBuHelperActivity.this.isLoading = false;

					super.onFailure(error, data);
				}

				@Override
				public void onFailure(Throwable error) {
					WeiBuHelperActivity.this.isLoading = false;

					super.onFailure(error);
				}

				@Override
				public void onFinish() {
					WeiBuHelperActivity.this.isLoading = false;

					super.onFinish();
				}
			});
		}
	}

	@Override
	protected void handleRight() {
	}

}
