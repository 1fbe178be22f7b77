/*
 * Drives the logged-in main screen under Robolectric against a local backend that each test starts
 * in setup and stops afterward. The tests log in through AppTestSupport, open MainActivity with
 * the returned Intent, then click views and idle the main looper after each tab click, so posted
 * work such as fragment transactions runs before the assertions read titles and visibility. They
 * cover the sliding menu and tab switching, the unread badges raised by a notification extra and
 * by a delivered chat message, and reopening the screen after it is recreated or destroyed.
 */
package elmenix.obverix.xuanyuan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import backend.BackendServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.util.MD5Util;

import elmenix.obverix.xuanyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/**
	 * Reads the title bar text. The store tab hides this view, so callers compare it only on tabs
	 * that show it.
	 */
	static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void menuOpensAndClosesAndTabsSwitch() throws Exception {
		MainActivity main = (MainActivity) AppTestSupport.open(AppTestSupport.logIn("13900000001", "123456"));
		// The avatar click opens the sliding menu, and the username and mobile number shown inside
		// it come from the logged-in account.
		main.findViewById(R.id.avatar).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertTrue(main.findViewById(R.id.tv_username).isShown());
		assertEquals("李主管", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("13900000001", ((TextView) main.findViewById(R.id.tv_mobilenumber)).getText().toString());
		// A full back press needs both the DOWN and the UP event, and here it closes the open
		// menu.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		main.findViewById(R.id.main_tab_chat).performClick();
		// Idling the main looper lets the tab switch, which is posted to the main thread, finish
		// before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息", title(main));
		assertTrue(main.findViewById(R.id.chat_tools).isShown());
		main.findViewById(R.id.main_tab_sales).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("销售管理", title(main));
		main.findViewById(R.id.main_tab_store).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On the store tab the store menu takes the place of the title bar, so tv_title is hidden.
		assertTrue(main.findViewById(R.id.store_menu).isShown());
		assertFalse(main.findViewById(R.id.tv_title).isShown());
	}

	@Test
	public void badgesShowForNewMessageAndOrderNotice() throws Exception {
		Intent intent = AppTestSupport.logIn("13900000001", "123456");
		// With this notification extra set to 3, the sales badge shows at launch while the chat
		// badge stays hidden until a message arrives.
		intent.putExtra("JUMP_FROM_NOTIFY", 3);
		MainActivity main = (MainActivity) AppTestSupport.open(intent);
		assertTrue(main.findViewById(R.id.msg_sales).isShown());
		assertFalse(main.findViewById(R.id.msg_chat).isShown());

		// Builds an incoming text message to the logged-in user's chat name from a peer named by
		// MD5Util's digest of "3", then delivers it through the chat server so the chat badge
		// appears.
		String peer = MD5Util.getMD5Format("3");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom(peer);
		message.setTo(AppTestSupport.app().getHuanXinUserName());
		message.addBody(new TextMessageBody("主管好"));
		EMChatServer.deliver(message);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.msg_chat).isShown());
		// Removes the conversation the delivered message created, so the chat manager keeps no
		// leftover unread message.
		EMChatManager.getInstance().deleteConversation(peer);
	}

	@Test
	public void theMainScreenOpensAgainAfterItIsRecreatedOrClosed() throws Exception {
		Intent intent = AppTestSupport.logIn("13900000001", "123456");
		// setup() takes the activity through create, start and resume. recreate() then rebuilds it
		// as on a configuration change, and controller.get() returns the new instance.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// turned: the new instance stays and shows its tabs
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().isFinishing());
		controller.get().findViewById(R.id.main_tab_sales).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("销售管理", title(controller.get()));
		// closed and opened again
		controller.pause().stop().destroy();
		MainActivity again = (MainActivity) AppTestSupport.open(intent);
		assertFalse(again.isFinishing());
	}
}
