package elmenix.obverix.xuanyuan.setting;

import static com.obverix.xuanyuan.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.baidu.location.LocationSetting;
import com.obverix.xuanyuan.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline map page of the settings: the located city's toggle and the list of packages. */
@RunWith(RobolectricTestRunner.class)
public class OfflinemapFragmentJobTest {
	@After
	public void stop() {
		LocationSetting.clear();
	}

	static String shown(FragmentActivity host) {
		ListView list = (ListView) host.findViewById(R.id.listView_offlinemap);
		StringBuilder all = new StringBuilder(texts(host.findViewById(R.id.offlinemap_cityName)) + texts(host.findViewById(R.id.offlinemap_status)));
		for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(texts(list.getAdapter().getView(i, null, list)));
		return all.toString();
	}

	static void seconds(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	@Test
	public void theLocatedCityIsDownloadedPausedAndFinished() throws Exception {
		LocationSetting.set(39.9130, 116.4160, 20f, 61, "北京市", "北京市", "东城区", "东单北大街", "3号");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OfflinemapFragment page = new OfflinemapFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		assertEquals("正在定位||", shown(host));
		// shown as a pager shows its page: the location starts
		page.setMenuVisibility(true);
		seconds(1);
		assertEquals("北京市|8.0M|", shown(host));

		host.findViewById(R.id.offlinemap_togle).performClick();
		seconds(4);
		assertEquals("北京市|正在下载40%3.2M/8.0M|北京市|正在下载40%3.2M/8.0M|", shown(host));
		((ListView) host.findViewById(R.id.listView_offlinemap)).performItemClick(null, 0, 0);
		seconds(2);
		assertEquals("北京市|已暂停3.2M/8.0M|北京市|已暂停3.2M/8.0M|", shown(host));
		host.findViewById(R.id.offlinemap_togle).performClick();
		seconds(6);
		assertEquals("北京市|已完成8.0M|北京市|已完成8.0M|", shown(host));
	}
}
