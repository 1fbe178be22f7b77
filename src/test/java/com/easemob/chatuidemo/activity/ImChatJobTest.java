/*
 * Drives the app's chat screens under Robolectric against a fresh IM server replacement and
 * backend. Each test starts with an emptied IM server, a new backend and no IM login, and logs out
 * again afterwards. Messages from other users are injected with deliver, addressed by the IM names
 * that im derives from app user ids. Screens are reached by clicking through the app, and next
 * builds whatever activity the click started. What a list or chat shows is compared as texts
 * joined by "|".
 */
package com.easemob.chatuidemo.activity;

import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.started;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MainContactActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.MD5Util;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat jobs over the IM replacement: the messages tab, a chat from the contacts, the troop group. */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobTest {
	static final String DEMO = "13900000000";

	@Before
	public void start() throws Exception {
		// a fresh IM server (the backend then makes the troops' groups), and no one logged in to it from an earlier start
		EMChatServer.reset();
		AppTestSupport.startBackend();
		EMChatManager.getInstance().logout();
	}

	@After
	public void stop() {
		BackendServer.stop();
		EMChatManager.getInstance().logout();
	}

	/**
	 * The assertions show that im("1") is the demo account, im("2") is 李主管 and im("3") is 王业务.
	 */
	static String im(String userId) {
		return MD5Util.getMD5Format(userId);
	}

	/** A text from one chat user to another (or to a group), as the sender's client hands it to the IM server. */
	static void deliver(String from, String to, String text, boolean group) {
		// No client is logged in as the sender; from and to are set by hand and the server takes
		// the message as given.
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		m.addBody(new TextMessageBody(text));
		m.setFrom(from);
		m.setTo(to);
		EMChatServer.deliver(m);
	}

	/** Opens the messages tab of the main screen, waits for the chat login, and picks a type in its chat menu. */
	static Activity chatMenu(String mobile, String password, int item) throws Exception {
		Activity main = AppTestSupport.openMain(mobile, password);
		main.findViewById(R.id.main_tab_chat).performClick();
		// The IM connection comes up on another thread, and waitUntil keeps running the main
		// looper until it does.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().isConnected();
			}
		});
		main.findViewById(R.id.btn_switch_chat_type).performClick();
		// The type menu is a popup window; clicking its item starts the screen for that chat type.
		shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return main;
	}

	/**
	 * Takes the Intent from the plain started list, where started asserts its target class, then
	 * builds and resumes that activity. Unlike AppTestSupport.next with the same parameters, it
	 * ignores activities started for a result.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.im_input)).setText(text);
		chat.findViewById(R.id.im_send).performClick();
	}

	static String shown(Activity screen, int listId) {
		return rowTexts((ListView) screen.findViewById(listId));
	}

	@Test
	public void messagesTabListsConversationsWithUnreadCountsAndTheBadgeFollowsTheirSum() throws Exception {
		// Both messages arrive before the demo user logs in, so 李主管's row should show an unread
		// count of 2.
		deliver(im("2"), im("1"), "下午到店里看看", false);
		deliver(im("2"), im("1"), "记得带上新品", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				AppTestSupport.logIn(DEMO, "DEMO_PASSWORD")).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.main_tab_chat).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(AppTestSupport.app()).isTroopAvailable();
			}
		});
		// on a first login the names show once the troop's members have loaded
		assertTrue(shown(main, R.id.im_list), shown(main, R.id.im_list).contains("李主管（2）|记得带上新品|"));
		// a message arriving while the main screen runs refreshes the list and raises the badge
		deliver(im("3"), im("1"), "华联的单子签了", false);
		// The newest conversation moves to the top, so the wait ends once 王业务's row with count 1
		// leads the list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main, R.id.im_list).startsWith("王业务（1）|华联的单子签了|");
			}
		});
		assertTrue(shown(main, R.id.im_list).contains("|李主管（2）|记得带上新品|"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_chat).getVisibility());

		// reading 李主管's chat clears its count; 王业务's unread one keeps the badge up
		ListView list = (ListView) main.findViewById(R.id.im_list);
		// Clicks each row whose text starts with 李主管; the click starts the ChatActivity that next
		// builds.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).startsWith("李主管")) list.performItemClick(null, i, i);
		}
		ChatActivity chat = next(main, ChatActivity.class);
		assertEquals("李主管：下午到店里看看|李主管：记得带上新品|", shown(chat, R.id.im_messages));
		// back on the main screen
		controller.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(main, R.id.im_list), shown(main, R.id.im_list).startsWith("王业务（1）|华联的单子签了|"));
		assertTrue(shown(main, R.id.im_list).contains("|李主管|记得带上新品|"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_chat).getVisibility());
	}

	@Test
	public void aContactOpensAChatWhereTwoMessagesShowInOrderAndAnEmptyOneIsNotSent() throws Exception {
		// Contacts load asynchronously, so rows are read only once the adapter exists and its
		// first row has text.
		Activity main = chatMenu(DEMO, "DEMO_PASSWORD", R.id.chat_group);
		final MainContactActivity contacts = next(main, MainContactActivity.class);
		final ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && texts(list.getAdapter().getView(0, null, list)).length() > 0;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains("王业务")) list.performItemClick(null, i, i);
		}
		ChatActivity chat = next(contacts, ChatActivity.class);
		assertEquals("王业务", ((android.widget.TextView) chat.findViewById(R.id.im_title)).getText().toString());
		send(chat, "今天的拜访计划发你了");
		send(chat, "收到请回复");
		// The empty text is expected to be dropped: two messages show, and the conversation under
		// im("3") holds two.
		send(chat, "");
		assertEquals("我：今天的拜访计划发你了|我：收到请回复|", shown(chat, R.id.im_messages));
		assertEquals(2, EMChatManager.getInstance().getConversation(im("3")).getAllMessages().size());
	}

	@Test
	public void theGroupsListOpensTheTroopGroupWhereASentMessageShows() throws Exception {
		Activity main = chatMenu(DEMO, "DEMO_PASSWORD", R.id.chat_query);
		GroupsActivity groups = next(main, GroupsActivity.class);
		assertEquals("业务消息|", shown(groups, R.id.im_list));
		((ListView) groups.findViewById(R.id.im_list)).performItemClick(null, 0, 0);
		ChatActivity chat = next(groups, ChatActivity.class);
		send(chat, "本周例会改到周五");
		assertEquals("我：本周例会改到周五|", shown(chat, R.id.im_messages));
	}

	@Test
	public void theCreatorsTroopBroadcastReachesTheTroopGroup() throws Exception {
		Activity main = chatMenu(DEMO, "DEMO_PASSWORD", R.id.chat_ding);
		// The broadcast item starts its chat for a result, so the Intent comes from Robolectric's
		// for-result list.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getIntExtra("chatType", 0));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("业务消息", ((android.widget.TextView) chat.findViewById(R.id.im_title)).getText().toString());
		send(chat, "全员注意：新品下周上市");

		// 李主管's client finds it in the troop group's conversation
		EMChatManager.getInstance().login(im("2"), "x", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		String group = EMGroupManager.getInstance().getAllGroups().get(0).getGroupId();
		EMMessage got = EMChatManager.getInstance().getConversation(group).getLastMessage();
		assertEquals("全员注意：新品下周上市", got.getBody().getMessage());
		assertEquals(im("1"), got.getFrom());
	}

	@Test
	public void aMemberWhoIsNotTheCreatorCannotBroadcast() throws Exception {
		Activity main = chatMenu("13900000001", "123456", R.id.chat_ding);
		assertEquals("您不是战队创建者，无法群发消息", ShadowToast.getTextOfLatestToast());
		// Drains every plainly started Intent; none may target ChatActivity, so the toast is the
		// tap's only answer.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
			assertNotEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		}
	}
}
