/*
 * Follows the offline map page at a fixed location. The fragment is hosted, then made visible as a
 * pager would make it, which starts locating. Its toggle and list row then start, pause and resume
 * the city's download while simulated seconds pass. shown() joins the city name, the status and
 * the list rows, each text ended by "|", so one string captures the header and the list at each
 * step.
 */
package elmenix.obverix.xuanyuan.setting;

import static com.obverix.xuanyuan.AppTestSupport.host;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.seconds;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.baidu.location.LocationSetting;
import com.obverix.xuanyuan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		return texts(host.findViewById(R.id.offlinemap_cityName)) + texts(host.findViewById(R.id.offlinemap_status)) + rowTexts(list);
	}

	@Test
	public void theLocatedCityIsDownloadedPausedAndFinished() throws Exception {
		LocationSetting.set(39.9130, 116.4160, 20f, 61, "北京市", "北京市", "东城区", "东单北大街", "3号");
		OfflinemapFragment page = new OfflinemapFragment();
		FragmentActivity host = host(page);
		// Before the page is visible it only shows that it is locating, with an empty status and
		// an empty list.
		assertEquals("正在定位||", shown(host));
		// shown as a pager shows its page: the location starts
		page.setMenuVisibility(true);
		seconds(1);
		assertEquals("北京市|8.0M|", shown(host));

		host.findViewById(R.id.offlinemap_togle).performClick();
		seconds(4);
		// After four seconds the header and the single list row both show 40%, which is 3.2M of
		// 8.0M.
		assertEquals("北京市|正在下载40%3.2M/8.0M|北京市|正在下载40%3.2M/8.0M|", shown(host));
		((ListView) host.findViewById(R.id.listView_offlinemap)).performItemClick(null, 0, 0);
		seconds(2);
		assertEquals("北京市|已暂停3.2M/8.0M|北京市|已暂停3.2M/8.0M|", shown(host));
		host.findViewById(R.id.offlinemap_togle).performClick();
		seconds(6);
		// Six more seconds after resuming finish the download.
		assertEquals("北京市|已完成8.0M|北京市|已完成8.0M|", shown(host));
	}
}
