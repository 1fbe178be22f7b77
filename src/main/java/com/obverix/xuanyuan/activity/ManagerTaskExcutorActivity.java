/*
 * Shows the troop members who perform the tasks that share one unicode value, which the launching
 * intent passes. On creation it asks the server for the current troop's tasks with that value. It
 * then turns each task's performer id into a troop member through TroopHelper and gives the
 * resulting list to a list adapter.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.adapter.ManageTaskPubExecutorAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Task;
import com.obverix.xuanyuan.rest.Util;

import java.util.ArrayList;

public class ManagerTaskExcutorActivity extends CommonBaseActivity {
	private ListView listView=null;
	private ManageTaskPubExecutorAdapter adapter=null;
	/**
	 * Intent extra key that callers use to pass the unicode value that getUnicodeID reads.
	 */
	public static final String UNICODE_ID="UNICODE_ID";
	@Override
	protected void handleRight() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.actlayout_exectors);
		listView=(ListView)findViewById(R.id.lv_managertaskpubexecutor);
		// The list has no adapter until this request's reply arrives in onData.
		getDataFromServer();
	}
	
	private void getDataFromServer(){
		final TroopHelper troop = TroopHelper.getInstance(app);
		RequestParams args=new RequestParams();
		args.put("troopId", troop.getTroopId());
		args.put("unicode", getUnicodeID());
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/task/unicode/find", args,new MTAsyncHttpResponseHandler(this){
					@Override
					public void onData(String content) {
						// one task per performer in the group; the list shows each performer's member
						ArrayList<Member> members = new ArrayList<Member>();
						Task[] tasks = Util.genEntity(content, Task[].class);
						// A null parse result leaves the list empty instead of failing. Performers
						// not found in the troop are skipped, so the list can be shorter than the
						// task array.
						for (int i = 0; tasks != null && i < tasks.length; i++) {
							Member member = troop.findMemberInTroop(tasks[i].getPerformer().getId());
							if (member != null) members.add(member);
						}
						adapter = new ManageTaskPubExecutorAdapter(ManagerTaskExcutorActivity.this, members);
						listView.setAdapter(adapter);
					}
			
		});
	}

	/**
	 * Returns null when there is no intent or the intent carries no UNICODE_ID extra.
	 */
	private String getUnicodeID(){
		String unicodeId=null;
		Intent intent=getIntent();
		if(intent!=null){
			unicodeId=intent.getStringExtra(UNICODE_ID);
		}
		return unicodeId;
	}
}
