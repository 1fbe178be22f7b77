/*
 * Lists the sales-volume categories of the current team, fetched page by page from
 * /volume/category/find. Received items are appended to an array shared with UploadCatAdapter. A
 * footer row loads the next page when tapped. The isLoading flag blocks overlapping requests.
 * Tapping a category opens StoreSalesActivity for the store passed in the intent and the chosen
 * category.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.UploadCatAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.UploadCatSubItem;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class UploadCatActivity extends CommonBaseActivity {
	private ListView listView = null;
	UploadCatAdapter adapter = null;
	/**
	 * Set when a request starts and cleared in onFinish and the failure callbacks.
	 */
	boolean isLoading = false;
	/**
	 * Holds the paging window: start is the offset of the next page and count the page size, set
	 * to 0 and 25 in onCreate.
	 */
	Page page = new Page();
	/**
	 * Same list object the adapter was given, so appending here and calling notifyDataSetChanged
	 * updates the rows.
	 */
	ArrayList array = new ArrayList();
	View mLoading = null;
	TextView mLoadingTxt;
	Store store = null;
	
    final void getDataFromServer() {
        // Returns early while a request is in flight, so repeated footer taps don't fetch the same
        // page twice.
        if (isLoading) return;
        isLoading = true;
        
        showLoading();
    	RequestParams params = new RequestParams();
    	params.put("troopId", TroopHelper.getInstance(app).getTroopId());
    	
    	// The page window is sent as JSON, so the server receives the current start and count.
    	params.put("page", Util.toJson(page));
        RestClient.getInstance(app).get(app.getApplicationContext(), "/volume/category/find", params, new MTAsyncHttpResponseHandler(this){

            @Override
            public void onData(String jsonData) {
            	LogUtil.d("UploadCataActivity", "jsondata---->" + jsonData);
            	UploadCatSubItem[] cats = Util.genEntity(jsonData, UploadCatSubItem[].class);
            	if (cats != null) {
            		for (UploadCatSubItem item : cats) {
            			array.add(item);
            		}
            		
            		// Moves the offset past what arrived, e.g. start 0 plus 25 items gives 25 for
            		// the next request.
            		page.setStart(page.getStart()+cats.length);
            		adapter.notifyDataSetChanged();
            		
            		// A short page means no more data, so the footer is hidden; e.g. 10 items with
            		// count 25 hides it, while exactly 25 keeps it.
            		if (page.getCount() > cats.length) {
            			mLoading.setVisibility(View.GONE);
            		}
            	}
            	hideLoading();
            }

            @Override
            public void onFailure(Throwable arg0) {
                isLoading = false;
                hideLoading();
                super.onFailure(arg0);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                isLoading = false;
                hideLoading();
                super.onFailure(arg0, arg1);
            }

            // Clears the flag for success too, since onData never resets it.
            @Override
            public void onFinish() {
            	isLoading = false;
                hideLoading();
                super.onFinish();
            }

        });
    }
    
	final void hideLoading() {
		resetLoading();
	}
	
	private void initData(){
		Intent intent=this.getIntent();		
		store = (Store) intent.getSerializableExtra("store");
	}
	
	/**
	 * Footer text must be looked up here before showLoading can use mLoadingTxt; onCreate reaches
	 * this through hideLoading right after inflating the footer.
	 */
	private void resetLoading() {
		LogUtil.d(LOG_TAG, "----resetLoading-----START");
		
		mLoadingTxt = (TextView)mLoading.findViewById(R.id.main_more_textView);
		mLoadingTxt.setText("更多");
		// The listener is bound again on each reset; a tap shows the loading text and asks for the
		// next page.
		mLoading.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mLoadingTxt.setText("正在努力的加载中...");
				getDataFromServer();
			}
		});
		LogUtil.d(LOG_TAG, "----resetLoading-----END");
	}
	private void showLoading() {
		mLoadingTxt.setText("正在努力的加载中...");
	}
	
	@Override
    protected void handleRight() {
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.upload_cat_list);
		
		setTitle("上报销量任务");
		
		initData();
	
		listView = (ListView) findViewById(R.id.listview);
		View emptyView = findViewById(R.id.emptylist);
		listView.setEmptyView(emptyView);
		
		adapter = new UploadCatAdapter(this);
		adapter.setData(array);
		
		// Inflated and added before the adapter is set, so the list shows the footer row from the
		// start.
		mLoading = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		listView.addFooterView(mLoading);
		
		hideLoading();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {				
				// The footer takes the position after the last item, so positions at or beyond the
				// array size are ignored.
				if(position < array.size()){
					UploadCatSubItem cat=(UploadCatSubItem)array.get(position);	
					Intent intent = new Intent(UploadCatActivity.this,
							StoreSalesActivity.class);
					intent.putExtra("store",store);
					intent.putExtra("CATEGORYID",cat.getId());
					// STORESALES_ACTION 1 goes with the store and category id to
					// StoreSalesActivity.
					intent.putExtra("STORESALES_ACTION", 1);
					startActivity(intent);	
				}
			}
		});
		
		page.setStart(0);
		page.setCount(25);
		
		resetLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only while the list is empty, so coming back to this screen keeps the loaded
		// pages and does not load them again.
		if (array.size()==0)
			getDataFromServer();
	}
}
