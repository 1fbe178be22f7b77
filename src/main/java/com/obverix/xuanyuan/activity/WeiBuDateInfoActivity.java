/*
 * Shows a list of daily news lines fetched page by page, five at a time, from /order/daily/find
 * for the current troop. The first request runs in onCreate, and later ones fire when the list is
 * scrolled to the top, so older entries are added above the existing rows. isLoading blocks
 * overlapping requests. isNoMoreData stops fetching once a reply holds fewer than five items, is
 * empty or cannot be parsed. page.start counts the items received so far and goes out with each
 * request.
 */
package com.obverix.xuanyuan.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.WeiBuDateInfoAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.WeiBuDateInfoItem;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

/**
 * 每日快讯
 */
public class WeiBuDateInfoActivity extends CommonBaseActivity {
	
	ListView listView = null;
	ArrayList array = new ArrayList();
	WeiBuDateInfoAdapter adapter = null;
	Page page = null;
	boolean isNoMoreData = false;
	boolean isLoading = false;
	
	/**
	 * 清除在通知栏的提醒
	 */
	private void clearNoti() {
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	/**
	 * Restores the scroll position after older items are added above; arg1 is the row to select.
	 */
	Handler refreshList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.setSelection(msg.arg1);
		};
	};
	
	@Override
	protected void handleRight() {
		
	}
	
	/**
	 * 获取微部消息
	 */
	final void getDateInfoData() {
		getDateInfoFromServer();
	}
	
	private void getDateInfoFromServer() {
		// Skips the call while a request is in flight; onScroll fires repeatedly at the top, so
		// this prevents duplicate requests.
		if (!isLoading) {

			isLoading = true;
			String troopId = TroopHelper.getInstance(app).getTroopId();
			RequestParams params = new RequestParams();
			params.put("troopId", troopId);
			params.put("page", Util.toJson(page));

			RestClient.getInstance(app).get(
					app.getApplicationContext(),
					"/order/daily/find", 
					params,
					new MTAsyncHttpResponseHandler(this) {
						@Override
						public void onData(String data) {
							String[] dates;
							try {
								dates = Util.genEntity(data, String[].class);
							} catch (Exception e) {
								dates = null;
								e.printStackTrace();
							}
							if (dates != null) {
								int size = dates.length;
								for(int i=0;i<size;i++){
									String content = dates[i];
									WeiBuDateInfoItem wd = new WeiBuDateInfoItem();
									wd.setContent(content);
									// Each item is inserted at index 0, so a batch lands above the
									// existing rows in reverse order: [a, b, c] becomes [c, b, a,
									// old rows].
									array.add(0, wd); 
								}
							    page.setStart(page.getStart() + dates.length);
								// A short page means nothing older is left; with a count of 5, a
								// reply of 3 items stops further fetching.
								if (dates.length < 5) {
									isNoMoreData = true;
								}
								// The two are equal only when start was 0 before this batch, which
								// is the first load, and that load scrolls to the newest row at
								// the bottom; for example, start 0 plus 5 gives 5, which equals 5.
								if (dates.length == page.getStart()) {
									if (array.size() > 0) {
										listView.setSelection(array.size()-1);
									}
								} else {
									// Later loads select the row that was on top before the
									// insert, so 5 new rows put it at position 5; the 100 ms delay
									// lets notifyDataSetChanged below take effect first.
									Message m = Message.obtain();
									m.arg1 = dates.length;
									refreshList.sendMessageDelayed(m, 100);
								}
							} else {
								isNoMoreData = true;
							}
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onEmpty(String data) {
							super.onEmpty(data);
							isNoMoreData = true;
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							// Clearing the flag on failure lets the next scroll to the top retry
							// the request.
							isLoading = false;
						}
						@Override
						public void onFinish() {
							super.onFinish();
							isLoading = false;
						}
					});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.gs_common_list_layout);
		setTitle("每日快讯");
		
		listView = (ListView)findViewById(R.id.list_gs_common_list);
		adapter = new WeiBuDateInfoAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(array);
		page = new Page();
		// Start 0 and count 5 define the first page; start then grows by the size of each reply.
		page.setStart(0);
		page.setCount(5);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到顶部  
                if (firstVisibleItem == 0 && visibleItemCount > 0 && totalItemCount > 0) {  
                	LogUtil.e("log", "滑到顶部");
                	if (isNoMoreData == false) {
                		getDateInfoData();
					}
                }  
			}
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
		});
		getDateInfoData();	
		// cancelAll removes every notification this app has posted, not only the news ones.
		clearNoti();
	}
}
