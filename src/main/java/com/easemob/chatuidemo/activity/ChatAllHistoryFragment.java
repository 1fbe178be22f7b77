/*
 * Builds the conversation list: refresh takes each chat conversation that has a last message,
 * sorts them newest first by that message's time, and fills two parallel lists, conversations and
 * rows, which the adapter and the item click index by the same position. Refresh runs on every
 * resume and on each troop-data broadcast received between onAttach and onDetach; before
 * onCreateView has made the adapter it does nothing. A tap hands ChatActivity the conversation id
 * as group or single chat together with the plain name, and onResume also asks the tab to refresh
 * its message count.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息 tab: the logged-in user's conversations that hold messages, latest first; a row shows the name with its
 * unread count and the last text, and a tap opens the chat.
 */
public class ChatAllHistoryFragment extends Fragment {
	/**
	 * Kept in the same order as rows, so position i in both lists is the same conversation, which
	 * the item click relies on.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Each row maps "name" (the plain name, passed on as the chat title), "title" (the name with
	 * the unread count) and "text" (the last message's body); the adapter shows only title and
	 * text.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	// Names come from the troop's members: the list is made again when TroopHelper has loaded them.
	private final BroadcastReceiver troopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on the activity, so troop updates reach the list from attach to detach even
		// while no view exists; refresh then returns early.
		activity.registerReceiver(troopReceiver, new IntentFilter("com.igexin.sdk.action.TROOP_DATA_REFRESH"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(troopReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_list, container, false);
		view.findViewById(R.id.im_title).setVisibility(View.GONE);
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		ListView list = (ListView) view.findViewById(R.id.im_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (isGroup(conversation)) {
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", conversation.getUserName());
				}
				// The plain name, not the title: "张三" rather than "张三（2）".
				intent.putExtra("username", rows.get(position).get("name"));
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from a chat the read messages are gone from the count, so the tab badge is updated too.
		refresh();
		getActivity().sendBroadcast(new Intent("MAINTAB_REFRESHMESSAGECOUNT"));
	}

	/**
	 * Counts unread messages over all conversations, not only the listed ones.
	 */
	public int getUnreadCount() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/** Reloads the list; before the view exists there is nothing to show and onResume loads it. */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		XuanyuanApplication app = (XuanyuanApplication) getActivity().getApplication();
		conversations.clear();
		rows.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			// Conversations without a last message are left out, because the sort, isGroup and the
			// row text all read it.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b is compared to a, so the order is descending: a last message at time 200 sorts
				// before one at 100.
				return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
			}
		});
		for (EMConversation conversation : conversations) {
			String name = isGroup(conversation) ? GroupsActivity.groupTitle(app, conversation.getUserName())
					: ChatActivity.nameOf(app, conversation.getUserName());
			int unread = conversation.getUnreadMsgCount();
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", name);
			// With 3 unread the title reads 张三（3）; with 0 it is the bare name.
			row.put("title", unread > 0 ? name + "（" + unread + "）" : name);
			row.put("text", conversation.getLastMessage().getBody().getMessage());
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The chat type comes from the last message; it picks the name lookup here and the extras
	 * given to ChatActivity.
	 */
	private static boolean isGroup(EMConversation conversation) {
		return conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat;
	}
}
