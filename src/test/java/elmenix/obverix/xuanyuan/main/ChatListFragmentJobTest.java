/*
 * Runs the older messages tab against the local backend. After login, each chat call sends a
 * message through a real ChatActivity. The tab, hosted alone in a FragmentActivity, must then list
 * those conversations below the helper entry, narrow them by search, drop a swiped row and open
 * the right screen for a tapped row. Expected row texts are built with time(), which uses the same
 * formatter as the list.
 */
package elmenix.obverix.xuanyuan.main;

import static com.obverix.xuanyuan.AppTestSupport.host;
import static com.obverix.xuanyuan.AppTestSupport.swipeDelete;
import static com.obverix.xuanyuan.AppTestSupport.waitForRows;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ChatActivity;
import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.message.MessageManagerListItem;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older messages tab (ChatListFragment): the conversations in the local tables, search, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentJobTest {
	@Before
	public void start() throws Exception {
		AppTestSupport.startBackend();
		AppTestSupport.openMain("13900000001", "123456");
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	/**
	 * Opens a chat with the given user id, types the text and presses send, which leaves a
	 * conversation for the tab to list.
	 */
	static void chat(String userId, String text) {
		Intent intent = new Intent(AppTestSupport.app(), ChatActivity.class);
		intent.putExtra("userid", userId);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.msg_value)).setText(text);
		chat.findViewById(R.id.msg_send).performClick();
	}

	@Test
	public void theTabListsSearchesAndDeletesConversationsAndOpensTheHelper() throws Exception {
		chat("3", "华联的货到了吗");
		chat("4", "下周例会");
		// the minute the messages went, whenever the list is read
		String at = time();
		FragmentActivity host = host(new ChatListFragment());
		ListView list = (ListView) host.findViewById(R.id.recent_contact);
		// Each row reads: its hidden delete button, the name, the time, then the last message. The
		// helper comes first, then the newest chat.
		waitForRows(list, "删除|快消总管小助手|" + at + "|快消总管小助手欢迎您！|删除|赵业务|" + at + "|下周例会|删除|王业务|"
				+ at + "|华联的货到了吗|");

		((EditText) host.findViewById(R.id.edit_query)).setText("华联");
		host.findViewById(R.id.search_go_btn).performClick();
		final ListView shown = list;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getAdapter().getCount() == 1;
			}
		});
		// the one conversation that mentions it, with 王业务
		assertEquals("3", ((MessageManagerListItem) list.getAdapter().getItem(0)).getTo());
		((EditText) host.findViewById(R.id.edit_query)).setText("");
		waitForRows(list, "删除|快消总管小助手|" + at + "|快消总管小助手欢迎您！|删除|赵业务|" + at + "|下周例会|删除|王业务|"
				+ at + "|华联的货到了吗|");

		// swiped open, the row shows 删除; tapped, the conversation goes
		swipeDelete(list, 1);
		waitForRows(list, "删除|快消总管小助手|" + time() + "|快消总管小助手欢迎您！|删除|王业务|" + time() + "|华联的货到了吗|");

		// 王业务's chat opens (his phone has a push id); the helper opens its web page
		list.getChildAt(1).findViewById(R.id.front).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(0).findViewById(R.id.front).performClick();
		Intent helper = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), helper.getComponent().getClassName());
		assertEquals("快消总管小助手", helper.getStringExtra("TITLE"));
	}

	/**
	 * Formats the current time with the list adapter's own formatter, so expected and shown times
	 * match to the minute.
	 */
	static String time() {
		return com.obverix.xuanyuan.message.MessageManagerAdapter.FormatTimeForm(System.currentTimeMillis());
	}
}
