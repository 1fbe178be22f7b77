package elmenix.obverix.xuanyuan.troop;

import static com.obverix.xuanyuan.AppTestSupport.host;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.TroopCreateActivity;
import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.helper.TroopHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The troop pages: the tips before creating a troop, and the troop's settings where a member leaves it. */
@RunWith(RobolectricTestRunner.class)
public class TroopFragmentsJobTest {
	@After
	public void stop() {
		BackendServer.stop();
	}

	@Test
	public void theTipsOpenTheProductPageAnInviteSmsAndTheTroopForm() throws Exception {
		FragmentActivity host = host(new TroopTipsFragment());
		assertEquals("创建战队须知", texts(host.findViewById(R.id.titleBarText)).replace("|", ""));
		host.findViewById(R.id.troopProductBtn).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.troopSmsInviteBtn).performClick();
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		host.findViewById(R.id.troopCreateBtn).performClick();
		assertEquals(TroopCreateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMemberLeavesTheTroopFromItsSettings() throws Exception {
		AppTestSupport.startBackend();
		// 王业务 of 一分队
		AppTestSupport.openMain("13900000002", "123456");
		TroopManagerFragment settings = new TroopManagerFragment();
		FragmentActivity host = host(settings);
		// shown as a pager shows its page
		settings.setMenuVisibility(true);
		assertEquals("战队信息", texts(host.findViewById(R.id.troopSettingHeader)).replace("|", ""));
		assertEquals(View.GONE, host.findViewById(R.id.troopDelete).getVisibility());

		host.findViewById(R.id.troopExit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出战队？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForToast("你已退出战队");
		assertNull(TroopHelper.getInstance(AppTestSupport.app()).getTroop());
		// 王业务's membership (23) is ended on the server
		com.google.gson.JsonObject left = null;
		for (com.google.gson.JsonObject m : BackendServer.rows("members")) {
			if (m.get("id").getAsString().equals("23")) left = m;
		}
		assertEquals("false", left.get("status").getAsString());
	}
}
