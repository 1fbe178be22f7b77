/*
 * Lists the clerks of the store passed in under STORE and opens a chat with a tapped clerk.
 * onCreate wires the list and its click handler, then requests /store/clerks. The response handler
 * wraps each returned user as a Member in the shared members list and refreshes the adapter, so
 * rows appear only after the server replies. A tap is refused when the clerk is the current user,
 * and no chat opens while the chat client is disconnected.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageTaskPubExecutorAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.ArrayList;

public class StoreClerkActivity extends CommonBaseActivity {
	
	/**
	 * Callers must put a Store under this key, because onCreate reads its id straight away.
	 */
	public final static String STORE = "STORE";
	private ListView listView = null;
	ManageTaskPubExecutorAdapter adapter = null;
	/**
	 * The adapter is built over this same list, so rows show only when the request callback adds
	 * to it and calls notifyDataSetChanged.
	 */
	ArrayList<Member> members = new ArrayList<Member>();
	private Store store = null; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.taskdispatch_activity);
        setTitle("门店店员");
        
        listView = (ListView) findViewById(R.id.taskdispatch_listview);
        adapter = new ManageTaskPubExecutorAdapter(this, members);
        adapter.setShowType(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final Member member = members.get(arg2);
				Intent intent = new Intent(StoreClerkActivity.this, ChatActivity.class);
				// A clerk's chat id is the MD5 form of their user id; a match with the app's own
				// chat user name means the tapped clerk is the current user.
				String clerkid = MD5Util.getMD5Format(member.getUser().getId());
				if (clerkid.equals(app.getHuanXinUserName())) {
					showToast("不能和自己聊天");
				} else {
					// A chat starts only while connected; otherwise the toast differs for trial
					// accounts and regular accounts.
					if (EMChatManager.getInstance().isConnected()) {
						intent.putExtra("userId", clerkid);
						intent.putExtra("chatType", 1);
						intent.putExtra("username", member.getUser().getUsername());
						startActivity(intent);
					} else {
						if (app.isTryUser()) {
							showToast("您当前是体验账号，无法体验该功能");
						} else {
							showToast("请稍候");
						}
					}
				}
        		
        	}
		});
        
        store = (Store)getIntent().getSerializableExtra(STORE);
        
        RequestParams params = new RequestParams();
    	params.put("store_id", store.getId());
    	
    	RestClient rest = RestClient.getInstance(this.app);
    	rest.get(this, "/store/clerks", params, new MTAsyncHttpResponseHandler(this) {
    		public void onData(String content) {
    			LogUtil.d("clerks", content);
    			User[] userArray = Util.genEntity(content, User[].class);
    			// A null parse result adds nothing, but the adapter is still notified.
    			if (userArray != null) {
	    			for (User user : userArray) {
	    				Member member = new Member(user, 2, 0);
	    				members.add(member);
	    			}
    			}
    			adapter.notifyDataSetChanged();
    		}
    	});
	}
	
	@Override
	protected void handleRight() {
	}
}
