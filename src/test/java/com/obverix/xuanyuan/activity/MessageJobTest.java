/*
 * Exercises the app's chat screens as the account 13900000001, opened through openMain before each
 * test, against the in-process backend. A message sent from ChatActivity, TeamChatActivity or
 * GroupChat is checked on the server through BackendServer.rows("messages"), which sent polls
 * until the count matches. It is checked in the app through the chat lists, the local
 * MessageHistoryDao and ChatListActivity's conversation rows. chatWith builds the intent a
 * one-to-one chat needs, and send types into a box and clicks a button, so a test can chain
 * several screens. The tests also cover lifecycle restarts, a picture preview's save button, and
 * history kept apart for two accounts on one device.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.swipeDelete;
import static com.obverix.xuanyuan.AppTestSupport.waitForRows;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.message.MessageManagerAdapter;
import com.obverix.xuanyuan.message.MessageManagerListItem;
import com.obverix.xuanyuan.rest.entity.ChatEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's own message screens: the lists of conversations, a chat with one person, the team and troop chats. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
	@Before
	public void start() throws Exception {
		AppTestSupport.startBackend();
		// 李主管 of 一分队
		AppTestSupport.openMain("13900000001", "123456");
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	/** Waits until the server holds the given number of messages sent on the path. */
	static List<JsonObject> sent(final int count) throws Exception {
		// Messages reach the server asynchronously, so this polls. The wait needs an exact count,
		// so one extra or one missing message makes it time out.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.rows("messages").size() == count;
			}
		});
		// The tests index the result as the order the messages were sent, for example get(1) is
		// the second send.
		return BackendServer.rows("messages");
	}

	static Intent chatWith(String userId, String name) {
		Intent intent = new Intent(AppTestSupport.app(), ChatActivity.class);
		// The peer's id and display name are the extras the chat reads. The name appears in the
		// title, as in "与  王业务 聊天" for id 3.
		intent.putExtra("userid", userId);
		intent.putExtra("userName", name);
		return intent;
	}

	@Test
	public void aChatWithOnePersonSendsATextAndAFaceAndKeepsTheHistory() throws Exception {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get();
		assertEquals("与  王业务 聊天", ((TextView) chat.findViewById(R.id.Title)).getText().toString());
		((EditText) chat.findViewById(R.id.msg_value)).setText("明天一起去华联");
		chat.findViewById(R.id.msg_send).performClick();
		// the face panel: the first face goes into the box and is sent
		chat.findViewById(R.id.facebutton).performClick();
		// After the face button opens the panel, picking item 0 puts the first face's code into
		// the text box, and the next send sends it.
		GridView faces = (GridView) chat.findViewById(R.id.facgridview);
		faces.performItemClick(null, 0, 0);
		chat.findViewById(R.id.msg_send).performClick();
		List<JsonObject> messages = sent(2);
		assertTrue(messages.get(0).get("message").getAsString().contains("\"content\":\"明天一起去华联\""));
		// The second message's JSON carries the peer id "3" in its to field.
		assertTrue(messages.get(1).get("message").getAsString().contains("\"to\":\"3\""));

		ListView talk = (ListView) chat.findViewById(R.id.talk_list);
		assertEquals(2, talk.getAdapter().getCount());
		// Row 1 is the face message. It is rendered in the left-side text view, and exactly one
		// ImageSpan shows that the face code was turned into an image.
		TextView face = (TextView) talk.getAdapter().getView(1, null, talk).findViewById(R.id.msg_item_left_txt);
		assertEquals(1, ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class).length);

		// opened again, the chat shows its history
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get();
		// A fresh activity shows the text, so the history is kept outside the first screen.
		assertTrue(rowTexts((ListView) again.findViewById(R.id.talk_list)).contains("明天一起去华联"));
	}

	/**
	 * Lets one helper serve both chat layouts: the box and button ids differ between ChatActivity
	 * and the team and troop chats.
	 */
	static void send(Activity chat, int box, int button, String text) {
		((EditText) chat.findViewById(box)).setText(text);
		chat.findViewById(button).performClick();
	}

	@Test
	public void theConversationListSearchesDeletesAndOpensTheHelperAndTheTeamChat() throws Exception {
		send(Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get(), R.id.msg_value, R.id.msg_send, "华联的货到了吗");
		send(Robolectric.buildActivity(ChatActivity.class, chatWith("4", "赵业务")).setup().get(), R.id.msg_value, R.id.msg_send, "下周例会");
		// Both sends must reach the server before the conversation list is built, so that it
		// contains both conversations.
		sent(2);
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		final ListView list = (ListView) chats.findViewById(R.id.chat_list_listview);
		// Every row's time is expected to use this same formatting of the current time.
		String time = MessageManagerAdapter.FormatTimeForm(System.currentTimeMillis());
		// Each row reads as a delete label, name, time and last text. The helper row comes first,
		// then the newest conversation (id 4), then the older one (id 3).
		waitForRows(list, "删除|快消总管小助手|" + time + "|快消总管小助手欢迎您！|删除|赵业务|" + time + "|下周例会|删除|王业务|" + time + "|华联的货到了吗|");

		EditText box = (EditText) chats.findViewById(R.id.chat_list_search_edit);
		box.setText("华联");
		// The filter applies asynchronously, so the test waits for the single matching row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// the one conversation that mentions it, with 王业务
		assertEquals("3", ((MessageManagerListItem) list.getAdapter().getItem(0)).getTo());
		// The box is emptied and the clear icon tapped, after which all three rows must come back.
		box.setText("");
		chats.findViewById(R.id.chat_list_clear_search_img).performClick();
		waitForRows(list, "删除|快消总管小助手|" + time + "|快消总管小助手欢迎您！|删除|赵业务|" + time + "|下周例会|删除|王业务|" + time + "|华联的货到了吗|");

		// Row 1 is the conversation with id 4. The DAO count of zero for peer "4" and own id "2"
		// shows its local history was deleted along with the row.
		swipeDelete(list, 1);
		waitForRows(list, "删除|快消总管小助手|" + time + "|快消总管小助手欢迎您！|删除|王业务|" + time + "|华联的货到了吗|");
		assertEquals(0, new MessageHistoryDao(chats).countAllMsg("4", "2"));

		// the helper's row opens the helper
		list.getChildAt(0).findViewById(R.id.front).performClick();
		assertEquals(WeiBuHelperActivity.class.getName(), shadowOf(chats).getNextStartedActivity().getComponent().getClassName());

		// 团队聊天: 一分队's chat sends to its members
		chats.findViewById(R.id.add_team_chat_img_btn).performClick();
		Intent team = shadowOf(chats).getNextStartedActivity();
		// The team chat intent's userid is checked as given, "10:1".
		assertEquals("10:1", team.getStringExtra("userid"));
		TeamChatActivity teamChat = Robolectric.buildActivity(TeamChatActivity.class, team).setup().get();
		assertEquals("一分队", ((TextView) teamChat.findViewById(R.id.Title)).getText().toString());
		send(teamChat, R.id.etContent, R.id.GroupchatSend, "一分队今天冲业绩");
		// The team message is the third on the server, after the two one-to-one sends.
		JsonObject toTeam = sent(3).get(2);
		assertTrue(toTeam.get("message").getAsString().contains("一分队今天冲业绩"));
		// The recipients are the members' push ids, sent as a JSON array string rather than as
		// user ids.
		assertEquals("[\"cid-2\",\"cid-3\"]", toTeam.get("to").getAsString());
		assertTrue(rowTexts((ListView) teamChat.findViewById(R.id.GroupChatList)).contains("一分队今天冲业绩"));
	}

	@Test
	public void aConversationOpensItsChatWhichSendsToThePeersPushId() throws Exception {
		send(Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get(), R.id.msg_value, R.id.msg_send, "华联的货到了吗");
		// This waits for the first send, so the second send's row can be read at index 1.
		sent(1);
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView list = (ListView) chats.findViewById(R.id.chat_list_listview);
		String time = MessageManagerAdapter.FormatTimeForm(System.currentTimeMillis());
		waitForRows(list, "删除|快消总管小助手|" + time + "|快消总管小助手欢迎您！|删除|王业务|" + time + "|华联的货到了吗|");
		list.getChildAt(1).findViewById(R.id.front).performClick();
		// next returns the chat activity that the conversation row started.
		send(AppTestSupport.next(chats), R.id.msg_value, R.id.msg_send, "到了，明早上架");
		// sent through /message/one/send to 王业务's push id
		assertEquals("cid-3", sent(2).get(1).get("to").getAsString());
	}

	@Test
	public void theTroopChatSendsToTheWholeTroopAndAnEmptyTextIsRefused() throws Exception {
		Intent intent = new Intent(AppTestSupport.app(), GroupChat.class);
		// CHATTYPE 2 opens the troop chat, the chat this test checks.
		intent.putExtra("CHATTYPE", 2);
		GroupChat troop = Robolectric.buildActivity(GroupChat.class, intent).setup().get();
		send(troop, R.id.etContent, R.id.GroupchatSend, "   ");
		// A text of spaces only is refused with a toast. sent(1) below then proves only the second
		// text reached the server.
		assertEquals("不能发空消息！", ShadowToast.getTextOfLatestToast());
		send(troop, R.id.etContent, R.id.GroupchatSend, "本月目标已下达");
		JsonObject row = sent(1).get(0);
		// Troop messages are addressed to "troop" and carry the troop id 10 instead of a list of
		// push ids.
		assertEquals("troop", row.get("to").getAsString());
		assertEquals("10", row.get("troop_id").getAsString());
		assertTrue(rowTexts((ListView) troop.findViewById(R.id.GroupChatList)).contains("本月目标已下达"));
	}

	@Test
	public void aTextWithAClosingBracketBeforeAFaceShowsInTheChatAndTheConversationList() throws Exception {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get();
		// The text has a stray "]" before a face code.
		send(chat, R.id.msg_value, R.id.msg_send, "好]的[facebutton00]");
		sent(1);
		ListView talk = (ListView) chat.findViewById(R.id.talk_list);
		TextView shown = (TextView) talk.getAdapter().getView(0, null, talk).findViewById(R.id.msg_item_left_txt);
		// The text shown keeps the raw characters, while a single ImageSpan shows that only
		// "[facebutton00]" was taken as a face, not the bracket before it.
		assertEquals("好]的[facebutton00]", shown.getText().toString());
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		String time = MessageManagerAdapter.FormatTimeForm(System.currentTimeMillis());
		// The conversation list shows the same raw text as its last message.
		waitForRows((ListView) chats.findViewById(R.id.chat_list_listview),
				"删除|快消总管小助手|" + time + "|快消总管小助手欢迎您！|删除|王业务|" + time + "|好]的[facebutton00]|");
	}

	@Test
	public void thePreviewOfAReceivedPictureSavesItWithItsSaveButton() throws Exception {
		ChatEntity picture = new ChatEntity();
		picture.setFrom("3");
		picture.setTo(AppTestSupport.app().getCurrentUserId());
		picture.setContent("shelf.jpg");
		// The format and layout id set here make the row render as a picture on the left side,
		// with msg_item_left_img clicked below.
		picture.setFormat(1);
		picture.setLayoutID(1);
		picture.setCreateDate(System.currentTimeMillis());
		// Writing straight into the local history stands for a received message without any server
		// round trip.
		new MessageHistoryDao(AppTestSupport.app()).insertMessageHistory(picture);
		File received = new File(BucketHelper.ROOT_BUCKET + "mtimpic/shelf.jpg");
		received.getParentFile().mkdirs();
		// An empty file is enough, since only its copy by the save button is checked.
		new FileOutputStream(received).close();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get();
		ListView talk = (ListView) chat.findViewById(R.id.talk_list);
		talk.getAdapter().getView(0, null, talk).findViewById(R.id.msg_item_left_img).performClick();
		View preview = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView();
		assertEquals("保存", ((TextView) preview.findViewById(R.id.img_save)).getText().toString());
		preview.findViewById(R.id.img_save).performClick();
		// Saving copies the picture into SDDIR's weibu folder under its own name.
		assertTrue(new File(BucketHelper.SDDIR + "/weibu/shelf.jpg").exists());
	}

	@Test
	public void twoAccountsOnOnePhoneEachSeeOnlyTheirOwnChatHistory() throws Exception {
		// 李主管 writes to 王业务 on this phone
		send(Robolectric.buildActivity(ChatActivity.class, chatWith("3", "王业务")).setup().get(), R.id.msg_value, R.id.msg_send, "明天一起去华联");
		// The first account's message must reach the server before logging out, so its history
		// exists when the second account opens a chat.
		sent(1);
		AppTestSupport.logOut();
		// 王业务 logs in on the same phone and writes to 李主管
		AppTestSupport.openMain("13900000002", "123456");
		// The second account, id 3, opens a chat with peer "2", the first account.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("2", "李主管")).setup().get();
		send(chat, R.id.msg_value, R.id.msg_send, "收到");
		sent(2);
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatWith("2", "李主管")).setup().get();
		String history = rowTexts((ListView) again.findViewById(R.id.talk_list));
		// The history text is passed as the failure message to show what was listed.
		assertTrue(history, history.contains("收到"));
		assertFalse(history, history.contains("明天一起去华联"));
	}

	@Test
	public void theTroopChatKeepsItsMessagesWhenTheScreenComesBack() throws Exception {
		Intent intent = new Intent(AppTestSupport.app(), GroupChat.class);
		intent.putExtra("CHATTYPE", 2);
		// The controller is kept so the same activity can be driven through pause, stop and
		// restart.
		ActivityController<GroupChat> controller = Robolectric.buildActivity(GroupChat.class, intent).setup();
		send(controller.get(), R.id.etContent, R.id.GroupchatSend, "本月目标已下达");
		sent(1);
		ListView list = (ListView) controller.get().findViewById(R.id.GroupChatList);
		assertTrue(rowTexts(list).contains("本月目标已下达"));
		// another screen (the camera, a member's page) comes up and goes again
		controller.pause().stop().restart().start().resume();
		// The list view is the same object as before, so its rows must survive the restart instead
		// of being rebuilt empty.
		assertTrue(rowTexts(list).contains("本月目标已下达"));
	}
}
