/*
 * Lists the user's chat groups under names from groupTitle, and a tap opens ChatActivity as a
 * group chat (chatType 2) with the group id and that name. groupTitle also names group
 * conversations in ChatAllHistoryFragment, so both screens show the same title.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.RootActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表: the chat groups of the logged-in user; a tap opens the group's chat.
 */
public class GroupsActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_list);
		((TextView) findViewById(R.id.im_title)).setText("群组");
		// groups and names are filled in the same order, so one click position gives both the
		// group id and its title.
		final List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		final List<String> names = new ArrayList<String>();
		for (EMGroup group : groups) {
			names.add(groupTitle(app, group.getGroupId()));
		}
		ListView list = (ListView) findViewById(R.id.im_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groups.get(position).getGroupId());
				intent.putExtra("username", names.get(position));
				startActivity(intent);
			}
		});
	}

	/** A group's name; the troop's group (named MD5 of the troop id) is "业务消息", an unknown group its id. */
	static String groupTitle(XuanyuanApplication app, String groupId) {
		// Without a troop id no group gets the 业务消息 title, and every group keeps its own name.
		String troopId = TroopHelper.getInstance(app).getTroopId();
		// Each call scans the local groups one by one until the id matches.
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			if (group.getGroupId().equals(groupId)) {
				if (troopId != null && MD5Util.getMD5Format(troopId).equals(group.getGroupName())) {
					return "业务消息";
				}
				return group.getGroupName();
			}
		}
		return groupId;
	}
}
