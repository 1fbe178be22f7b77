/*
 * Lists orders fetched from "/order/gen/find" for one salesman, by default the logged-in user. The
 * list can be narrowed by store-name keywords or switched to another member. The search button,
 * the keyboard search action, the member-picker result and onCreate all go through queryOrders.
 * That method rebuilds the shared orderList and notifies the adapter bound to it. Tapping a row
 * opens ManageOrderDetailActivity with that order.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.rest.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageOrderStateActivity extends CommonBaseActivity {
	ListView orderListView = null;
	List<OrderEx> orderList = new ArrayList<OrderEx>();
	ManageOrderStateAdapter adapter = null;
	
	/**
	 * Salesman whose orders are listed; starts as the logged-in user and is replaced by a member
	 * picked from the contact list.
	 */
	private User curUser = null;
	private static final int SELECT_MEMBER = 100;
	int page = 0;
	
	ImageView emptyView;
	
	/**
	 * Replaces orderList with the server's orders for curUser, optionally narrowed to the given
	 * store-name terms. The empty placeholder is first detached and hidden so it does not show
	 * while the request is in flight; onEmpty reattaches it. curUser must already be set, which
	 * onCreate does before its first call.
	 */
	final void queryOrders(String[] filter) {
		ImageView emptyView = (ImageView)findViewById(R.id.no_data);
		orderListView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
		
		RequestParams param = new RequestParams();
		
		Map<String, Object> fMap = new HashMap<String, Object>();
		if (filter != null && filter.length > 0) {
			// The terms go in as an array under the store-name key; callers split on single
			// spaces, so "east  mall" with two spaces gives [east, , mall].
			fMap.put(Order.FieldNames.STORE_NAME, filter);
		}
		fMap.put(Order.FieldNames.SALESMAN_ID, curUser.getId());
		param.put("filter", Util.toJson(fMap));
		
		RestClient.getInstance(app).get(app.getApplicationContext(), "/order/gen/find", param, new MTAsyncHttpResponseHandler(this){
			@Override
			public void onData(String result) {
				// Clearing before adding keeps rows from an earlier search or member from mixing
				// with the new ones.
				orderList.clear();
				OrderEx[] orderArry = Util.genEntity(result, OrderEx[].class);
				orderList.addAll(Arrays.asList(orderArry));
				
				adapter.notifyDataSetChanged();	
			}
			
			@Override
			public void onEmpty(final String result) {
				orderList.clear();
				adapter.notifyDataSetChanged();
				orderListView.setEmptyView(ManageOrderStateActivity.this.emptyView);

				super.dismissDlg();
			}
		});
	}
	
		/**
		 * Opens the single-select contact list; the choice comes back to onActivityResult under
		 * request code SELECT_MEMBER.
		 */
		private void showSelectMember() {
			Intent singleIntent = new Intent(this, ContactSingleSeleListActivity.class);  
			singleIntent.putExtra("TITLE", "选择成员");
			singleIntent.putExtra("CONTACTSINGLE_DATAFROM", 1);
			startActivityForResult(singleIntent,SELECT_MEMBER);
		}
	
	@Override
	protected void handleRight() {
		showSelectMember();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case SELECT_MEMBER:
					if(data != null){
						// Only the contact's item id and nickname carry over into the new User.
						ContactInfo contactSingle = (ContactInfo) data.getSerializableExtra("CONTACTSINGLE_USERINFO");
						User user = new User();
						user.setId(contactSingle.getItemId());
						user.setUsername(contactSingle.getNickName());
						// Picking the member already shown does nothing. Otherwise the list is
						// emptied at once, and the title gets the member's name unless that member
						// is the logged-in user. Orders are then fetched with no search terms.
						if (!curUser.getId().equals(user.getId())) {
							curUser = user;
							if (!curUser.getId().equals(app.getCurrentUserId())) {
								this.setTitle("订单状态" + "(" + curUser.getUsername() + ")");
							} else {
								this.setTitle("订单状态");
							}
							
							orderList.clear();
							adapter.notifyDataSetChanged();
							page = 0;
							queryOrders(null);
						}
					}
					break;

				default:
					break;
			}
		}
	}
	
	EditText searchView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_manage_order_state);
		setTitle("订单状态");
		
		curUser = app.getCurrentUser();
		
		emptyView = (ImageView)findViewById(R.id.no_data);
		
		orderListView = (ListView)findViewById(R.id.id_store_order_list);
		
		adapter = new ManageOrderStateAdapter(getBaseContext(), orderList);
		
		orderListView.setAdapter(adapter);
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent startIntent = new Intent(ManageOrderStateActivity.this, ManageOrderDetailActivity.class);
				// Positions map straight onto orderList because this ListView has no header row;
				// the OrderEx is passed whole as a Serializable extra.
				startIntent.putExtra("order", (Serializable)orderList.get(position));
				startActivity(startIntent);
			}
		});
		
		searchView = (EditText)findViewById(R.id.id_search_keywords);
		
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same query as the search button: blank or
				// whitespace-only input means no store filter, otherwise the trimmed text is split
				// on spaces.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
					String filter = searchView.getText().toString();
					if (filter == null || filter.trim().equals("")) {
						queryOrders(null);
					} else {
						queryOrders(filter.trim().split(" "));
					}
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(ManageOrderStateActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					return true;  
				}  
				
				if (event != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
						String filter = searchView.getText().toString();
						if (filter == null || filter.trim().equals("")) {
							queryOrders(null);
						} else {
							queryOrders(filter.trim().split(" "));
						}
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(ManageOrderStateActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
						return true;  
					}
				}
				
				return false;
			}
			
		});
		
		final View searchButton = findViewById(R.id.id_search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String filter = searchView.getText().toString();
				if (filter == null || filter.trim().equals("")) {
					queryOrders(null);
				} else {
					queryOrders(filter.trim().split(" "));
				}
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(ManageOrderStateActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// Labels the title bar's right action, which handleRight turns into the member picker.
		setRightInfo("成员");
		
		queryOrders(null);
		
		if (!curUser.getId().equals(app.getCurrentUserId())) {
			this.setTitle("订单状态" + "(" + curUser.getUsername() + ")");
		}
	}
	
}
