/*
 * Shows one store order passed in under ORDERENTITY: its store, clerk, serial number and creation
 * time, plus its item list. A toggleable panel offers calling, chatting with or editing the
 * order's clerk, and forwarding the order. onCreate must read the entity before initViews, because
 * initViews builds the item adapter from it. Forwarding picks a contact through
 * ContactSingleSeleListActivity, posts /order/assign in onActivityResult, and closes this screen
 * on success.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageOrderDetailAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.StoreOrderEntity;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.ArrayList;

public class StoreOrderDetailActivity extends CommonBaseActivity {
	
	public final static String ORDERENTITY = "ORDERENTITY";
	private StoreOrderEntity orderEntity = null;
	private ListView listView = null;
	private TextView storeNameTxt,userNameTxt,addressTxt,snTxt,timeTxt;
	private ManageOrderDetailAdapter adapter = null;
	private View headActionView;
	/**
	 * Starts false, so the first tap on the right title button shows the panel and swaps the icon
	 * to the collapse image.
	 */
	private boolean isOpen = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        setView(R.layout.storeorder_detail_activity);
        
        setTitle("订单详情");
        
        setRightInfo(R.drawable.contact_more_img);
        
        // This must run before initViews, which reads the order's items from this entity.
        orderEntity = (StoreOrderEntity) getIntent().getSerializableExtra(ORDERENTITY);
        
        initViews();
        
        storeNameTxt.setText(orderEntity.getStore().getName());
        userNameTxt.setText(orderEntity.getClerk().getUsername());
        addressTxt.setText(orderEntity.getStore().getAddress());
        snTxt.setText(orderEntity.getSn());
        // The created date is converted to a timestamp and then formatted by DateUtil for display.
        timeTxt.setText(DateUtil.timestampToMDHMDate(DateUtil.getTimestamp(orderEntity.getCreated_date())));
	}

	private void initViews(){
		storeNameTxt = (TextView)findViewById(R.id.storeOrder_detail_storeName);
		userNameTxt = (TextView)findViewById(R.id.storeOrder_detail_userName);
		addressTxt = (TextView)findViewById(R.id.storeOrder_detail_address);
		snTxt = (TextView)findViewById(R.id.storeOrder_detail_sn);
		timeTxt = (TextView)findViewById(R.id.storeOrder_detail_signTime);
		
		listView = (ListView) findViewById(R.id.storeOrder_detail_info_listView);
		
		ArrayList<OrderItem> array =new ArrayList<OrderItem>();	
		// A null item array leaves the list empty, so the adapter always gets a non-null list.
		OrderItem[] detailArray = orderEntity.getItems();
		if (detailArray != null) {
			for (OrderItem orderItem : detailArray) {
				array.add(orderItem);
			}
		}
		adapter = new ManageOrderDetailAdapter(this, array);
		listView.setAdapter(adapter);
		
		headActionView = findViewById(R.id.storeOrder_detail_head_actionView);
	}
	
	@Override
	protected void handleRight() {
		// Each call flips isOpen and keeps the panel's visibility and the right button icon in
		// step with it.
		if (isOpen) {
			isOpen = false;
			headActionView.setVisibility(View.GONE);
			setRightInfo(R.drawable.contact_more_img);
		} else {
			isOpen = true;
			headActionView.setVisibility(View.VISIBLE);
			setRightInfo(R.drawable.contact_less_img);
		}
	}
	
	public void doCall(View view) {
		// ACTION_CALL places the call directly instead of opening the dialer; on Android this
		// requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderEntity.getClerk().getMobile()));
		startActivity(intent);
	}
	
	public void doChat(View view) {
		// The clerk's chat id is the MD5 form of their user id; if it equals the app's own chat
		// user name, the clerk is the current user and no chat opens.
		String clerkid = MD5Util.getMD5Format(orderEntity.getClerk().getId());
		if (app.getHuanXinUserName().equals(clerkid)) {
			showToast("不能跟自己聊天");
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", clerkid);
			intent.putExtra("username", orderEntity.getClerk().getUsername());
			startActivity(intent);
		}
	}
	
	public void doEdit(View view) {
		Intent intent = new Intent(this, StoreOrderActivity.class);
		
		// The order is wrapped as a NewStoreOrderEntity for StoreOrderActivity, with the store id
		// set on it explicitly.
		NewStoreOrderEntity orders = new NewStoreOrderEntity(orderEntity);
		orders.setStoreId(orderEntity.getStore().getId());
		
		intent.putExtra("CLERK_ID", orderEntity.getClerk_id());		
		intent.putExtra("ORDER_ID", orderEntity.getId());
		intent.putExtra("neworder", orders);
		intent.putExtra("ORDER_SN", orderEntity.getSn());
		intent.putExtra("store", orderEntity.getStore());
		intent.putExtra("CLERK_ID", orderEntity.getClerk_id());
		startActivity(intent);
	}
	
	/**
	 * Request code that ties doForward's contact picker to the matching branch in
	 * onActivityResult.
	 */
	private static final int SELECT_MEMBER = 100;
	
	public void doForward(View view) {
		Intent intent = new Intent(this, ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择转发人");
		intent.putExtra("CONTACTSINGLE_DATAFROM", 1);
		startActivityForResult(intent,SELECT_MEMBER);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick or missing result data does nothing.
		if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
            case SELECT_MEMBER:
                ContactInfo info = (ContactInfo)data.getSerializableExtra("CONTACTSINGLE_USERINFO");
                
                RequestParams params = new RequestParams();
		    	// The order is assigned to the picked contact's item id; only the success callback
		    	// shows the toast and closes this screen.
		    	params.put("orderId", orderEntity.getId());
		    	params.put("userId", info.getItemId());
		    	
		    	RestClient rest = RestClient.getInstance(this.app);
		    	rest.post(this, "/order/assign", params, new MTAsyncHttpResponseHandler(this) {
		    		public void onData(String content) {
		    			showToast("订单转发成功！");
		    			finish();
		    		}
		    	});
            	break;
            }
		}
	}
}
