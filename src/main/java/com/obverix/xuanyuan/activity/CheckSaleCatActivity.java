/*
 * Lists audit categories for the store passed in the launching intent, and opens the store-sales
 * screen for a tapped category. Data loads page by page from /audit/category/find. The list footer
 * acts as a "more" button that calls getDataFromServer, which appends results to the shared array,
 * advances the page start and refreshes the adapter. The isLoading flag keeps one request in
 * flight at a time and is cleared when a request finishes or fails. onResume starts the first load
 * only while the list is empty.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.adapter.CheckSaleCatAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CheckSaleCatEntity;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class CheckSaleCatActivity extends CommonBaseActivity {
	private ListView listView = null;
	
	CheckSaleCatAdapter adapter = null;
	
	/**
	 * Guards getDataFromServer against overlapping requests from onResume and footer taps.
	 */
	boolean isLoading = false;
	
	/**
	 * Paging cursor: start is the number of items already loaded, and count is the page size of 25
	 * set in onCreate.
	 */
	Page page = new Page();
	
	ArrayList<CheckSaleCatEntity> array = new ArrayList<CheckSaleCatEntity>();
	
	View mLoading = null;
	TextView mLoadingTxt;
	
	/**
	 * Read from the intent extra "store"; getDataFromServer reads its type and city, so it must be
	 * present.
	 */
	Store store = null;
	
	
	@Override
	protected void handleRight() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.check_sale_main);
		setTitle("分销稽核任务");
		
		initData();
		
		listView = (ListView)findViewById(R.id.salelist);
		TextView emptyTextView = (TextView) findViewById(R.id.empty_txt);
		emptyTextView.setText("待上报的分销稽核，需电脑登录www.sales-portal.example进行稽核设置后才可见");
		listView.setEmptyView(emptyTextView);
		
		adapter = new CheckSaleCatAdapter(this);
		adapter.setData(array);
		mLoading = LayoutInflater.from(this).inflate(R.layout.listview_footer,null);
		listView.addFooterView(mLoading);
		hideLoading();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The footer view also reports clicks, at a position one past the last item, so
				// positions at or beyond the array size are ignored.
				if(position < array.size()){
					CheckSaleCatEntity cate = array.get(position);
					
					Intent intent = new Intent(CheckSaleCatActivity.this,StoreSalesActivity.class);
					intent.putExtra("store", store);
					intent.putExtra("CATEGORYID", cate.getId());
					intent.putExtra("STORESALES_ACTION", 0);//代表是分销稽核得过来的
					startActivity(intent);
				}				
			}
		});
		
		// Set before onResume runs, so the first request asks for items 0 to 24.
		page.setStart(0);
		page.setCount(25);
		resetLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(array.size() == 0){
			getDataFromServer();
		}
	}
	
	final void getDataFromServer() {
		if (!isLoading) {
			isLoading = true;
			showLoading();
			RequestParams params = new RequestParams();
			params.put("troopId", TroopHelper.getInstance(app).getTroopId());
	        params.put("page", Util.toJson(page));
	        params.put("storeType",store.getType());
	        params.put("city", store.getCity());
			RestClient.getInstance(app).get(
					app.getApplicationContext(),
					"/audit/category/find", params,
					new MTAsyncHttpResponseHandler(this) {

						@Override
						public void onData(String jsonData) {
							LogUtil.d("UploadCataActivity", "jsondata---->"
									+ jsonData);
							CheckSaleCatEntity[] data = Util
									.genEntity(jsonData,
											CheckSaleCatEntity[].class);
							if (data != null) {
								for(CheckSaleCatEntity dd : data){
									array.add(dd);
								}
								// After a full first page, start goes from 0 to 25, so the next
								// tap fetches the following page.
								page.setStart(page.getStart() + data.length);
								adapter.notifyDataSetChanged();
								// A page shorter than requested means there is no more data, so
								// the footer is hidden and cannot be tapped again.
								if(page.getCount() > data.length){
									mLoading.setVisibility(View.GONE);
								}
							}
							hideLoading();
						}

						@Override
						public void onFailure(Throwable error) {
							isLoading = false;
							hideLoading();
							super.onFailure(error);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							isLoading = false;
							hideLoading();
							super.onFailure(error, content);
						}

						// onFinish clears the flag after a success as well, because onData does
						// not.
						@Override
						public void onFinish() {
							isLoading = false;
							hideLoading();
							super.onFinish();
						}
					});
		}
	}
	/**
	 * Restores the footer label and reattaches its click listener.
	 */
	final void hideLoading() {
		resetLoading();
	}
	private void initData(){
		store = (Store)getIntent().getSerializableExtra("store");
	}

	/**
	 * Needs mLoading to be inflated first; it looks up the label view that showLoading later
	 * writes to.
	 */
	private void resetLoading() {
		LogUtil.d(LOG_TAG, "----resetLoading-----START");
		mLoadingTxt = (TextView) mLoading.findViewById(R.id.msg_text);
		mLoadingTxt.setText("更多");
		mLoading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mLoadingTxt.setText("正在努力的加载中...");
				getDataFromServer();
			}
		});
		LogUtil.d(LOG_TAG, "----resetLoading-----END");
	}

	private void showLoading() {
		mLoadingTxt.setText("正在努力的加载中...");
	}
}
