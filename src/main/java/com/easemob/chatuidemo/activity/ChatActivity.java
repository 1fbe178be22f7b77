package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.RootActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信聊天页面: one conversation, with a user ("userId", chatType 1, also when chatType is missing) or a group
 * ("groupId", chatType 2), titled "username". Showing the conversation marks it read.
 */
public class ChatActivity extends RootActivity {
	private int chatType;
	private String toChatId;
	private EMConversation conversation;
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	// Registered above MainActivity's receiver (priority 3): a message of this conversation is read here, so the
	// broadcast stops and the message badge is not raised.
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (conversation.getMessage(intent.getStringExtra("msgid")) != null) {
				abortBroadcast();
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat);
		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", 1);
		toChatId = intent.getStringExtra(chatType == 2 ? "groupId" : "userId");
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		((TextView) findViewById(R.id.im_title)).setText(intent.getStringExtra("username"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.im_messages)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.im_input);
		findViewById(R.id.im_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(5);
		registerReceiver(newMessageReceiver, filter);
		refresh();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(newMessageReceiver);
		super.onPause();
	}

	/** 发送文本消息; an empty text sends nothing. */
	final void send() {
		String content = input.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.addBody(new TextMessageBody(content));
		message.setTo(toChatId);
		EMChatManager.getInstance().sendMessage(message);
		input.setText("");
		refresh();
	}

	/** One line per message, "我：text" for own ones and "name：text" for received ones. */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		lines.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			String sender = message.direct == EMMessage.Direct.SEND ? "我" : nameOf(app, message.getFrom());
			lines.add(sender + "：" + message.getBody().getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	/** The troop member's name for a chat user name, or the chat user name itself (e.g. 每日快讯). */
	static String nameOf(XuanyuanApplication app, String hxId) {
		User user = TroopHelper.getInstance(app).findUserInTroopByHuanxinId(hxId);
		return user == null ? hxId : user.getUsername();
	}
}
