/*
 * Checks the main screen's first-run guides, which are shown as popup windows, for the trial
 * account. Setup starts the backend and fixes the reported location, and teardown clears it again.
 * The test waits four simulated seconds for a guide, dismisses each popup with a touch, reads the
 * step stored in UserGuideData, and then checks that returning to the screen shows no new popup. A
 * second test hosts the first guide page fragment on its own and checks its picture.
 */
package elmenix.obverix.xuanyuan.main;

import static com.obverix.xuanyuan.AppTestSupport.host;
import static com.obverix.xuanyuan.AppTestSupport.seconds;
import static com.obverix.xuanyuan.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.userguide.UserGuideData;

import elmenix.obverix.xuanyuan.store.MainStoreFragment$UserGuideStepOne;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's guides: shown once, each dismissed by a touch. */
@RunWith(RobolectricTestRunner.class)
public class UserGuideJobTest {
	static final String TRIAL = "10000000000";

	@Before
	public void start() throws Exception {
		AppTestSupport.startBackend();
		// Fixes the reported location before the main screen asks for it. stop() clears it so
		// later tests start without one.
		LocationSetting.set(31.2400, 121.5000, 20f, 61, "上海市", "上海市", "浦东新区", "浦东南路", "1号");
	}

	@After
	public void stop() {
		BackendServer.stop();
		LocationSetting.clear();
	}

	static PopupWindow shownGuide() {
		// Returns the latest popup the application shadow recorded. It stays the same object until
		// another popup is shown, which is how the final check sees that none appeared.
		return shadowOf(AppTestSupport.app()).getLatestPopupWindow();
	}

	@Test
	public void theTrialAccountSeesTheStoreGuideThenTheListGuideOnce() throws Exception {
		// the trial account of the server's seed
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(TRIAL, "123456")).setup();
		// Advances simulated time so the guide's delayed display runs.
		seconds(4);
		PopupWindow storeGuide = shownGuide();
		assertTrue(storeGuide.isShowing());
		// The stored step is 1 while the store guide is up, and 4 once both guides are dismissed.
		assertEquals(1, UserGuideData.getInstance(main.get()).getMainStoreStep());

		// touched away, the list guide follows
		touch(storeGuide.getContentView(), MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(storeGuide.isShowing());
		PopupWindow listGuide = shownGuide();
		assertNotSame(storeGuide, listGuide);
		assertTrue(listGuide.isShowing());
		touch(listGuide.getContentView(), MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(listGuide.isShowing());
		assertEquals(4, UserGuideData.getInstance(main.get()).getMainStoreStep());

		// back on the main screen later: no guide again
		main.pause().resume();
		seconds(4);
		// The latest popup is still the list guide, so nothing new was shown after pause and
		// resume.
		assertSame(listGuide, shownGuide());
	}

	@Test
	public void theFirstStorePageOfTheGuideShowsItsPicture() throws Exception {
		MainStoreFragment$UserGuideStepOne page = new MainStoreFragment$UserGuideStepOne();
		host(page);
		// getCreatedFromResId tells which drawable resource filled the page's ImageView.
		assertEquals(R.drawable.bmp_user_guide_1, shadowOf(((ImageView) page.getView()).getDrawable()).getCreatedFromResId());
	}
}
