/*
 * Hosts each management fragment in Host, a small sliding activity built like the main screen, and
 * checks what the fragment shows and what it starts. host() passes the fragment's class name in an
 * Intent extra. Host instantiates the fragment by that name into a plain FrameLayout that carries
 * the main screen's content id, and it sets the menu frame behind, so a fragment that opens the
 * sliding menu can do so. OrderManagementJobTest.start first logs in as the given account.
 * waitUntil or a short looper idle covers the fragments' server requests.
 */
package elmenix.obverix.xuanyuan.salemanager;

import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.ManageOrderDetailActivity;
import com.obverix.xuanyuan.activity.MyOrderApprovalActivity;
import com.obverix.xuanyuan.activity.OrderManagementJobTest;
import com.obverix.xuanyuan.util.DateUtil;

import elmenix.obverix.xuanyuan.order.MyOrderApprovalFragment;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The management fragments nothing in the code shows, each in one short example host. */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentsTest {
	/** The example host: a sliding activity with a menu behind, as MainActivity is, showing the fragment the Intent names. */
	public static class Host extends SlidingFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The container takes R.id.main because the transaction below adds the fragment to
			// that id.
			FrameLayout content = new FrameLayout(this);
			content.setId(R.id.main);
			setContentView(content);
			// Gives the sliding menu a behind view, which lets a fragment's menu button open it,
			// as the visit plan check relies on.
			setBehindContentView(R.layout.menu_frame);
			// Fragment.instantiate creates the fragment from the class name in the "fragment"
			// extra.
			getSupportFragmentManager().beginTransaction().add(R.id.main, Fragment.instantiate(this, getIntent().getStringExtra("fragment"))).commit();
		}
	}

	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void orderApprovalAndAchievementFragments() throws Exception {
		// 李主管 has order 101 of 王业务 waiting for his approval
		OrderManagementJobTest.start("13900000001");
		Host orders = host(ManagerOrderFragment.class);
		final TextView count = (TextView) orders.findViewById(R.id.total_show_number);
		// The count becomes visible once the approvals request returns, showing one waiting order.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count.getVisibility() == View.VISIBLE && count.getText().toString().equals("1");
			}
		});
		assertEquals("订单管理", ((TextView) orders.findViewById(R.id.viewcontroller_title_name)).getText().toString());
		// The order list pager has four pages.
		assertEquals(4, ((ViewPager) orders.findViewById(R.id.pager_orderlist_pager)).getAdapter().getCount());
		orders.findViewById(R.id.goto_order_approval).performClick();
		// Clicking through to approvals hides the count, then starts MyOrderApprovalActivity.
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(MyOrderApprovalActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

		Host approvals = host(MyOrderApprovalFragment.class);
		final ListView list = (ListView) approvals.findViewById(R.id.xListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.rows(list) == 1;
			}
		});
		assertTrue(AppTestSupport.rowTexts(list).contains("华联超市东单店"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(approvals).getNextStartedActivity();
		assertEquals(ManageOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// An item opened from the approval list carries isCheck set to true.
		assertTrue(detail.getBooleanExtra("isCheck", false));

		Host achievement = host(ManageAchivementFragment.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The achievement pager opens on the current month as Calendar numbers it, with January as
		// 0, read in GMT+8.
		int month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.MONTH);
		ViewPager months = (ViewPager) achievement.findViewById(R.id.pager_achievement_main);
		assertEquals(month, months.getCurrentItem());
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// current month's page is found by that tag in the hosted fragment's child manager.
		final View page = achievement.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_achievement_main + ":" + month).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// texts() ends each text with "|", so "0|" is a single total of 0.
				return texts(page.findViewById(R.id.tv_total_amount)).equals("0|");
			}
		});
		achievement.findViewById(R.id.image_menu_right).performClick();
		assertEquals(ContactSingleSeleListActivity.class.getName(), shadowOf(achievement).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taskPictureAndVisitFragments() throws Exception {
		OrderManagementJobTest.start("13900000002");
		Host tasks = host(ManagerTaskCatFragment.class);
		assertEquals("任务管理", ((TextView) tasks.findViewById(R.id.viewcontroller_title_name)).getText().toString());
		// Page 1 of the task pager is titled as the tasks the user executes.
		assertEquals("我执行的任务", ((ViewPager) tasks.findViewById(R.id.pager_task_pager)).getAdapter().getPageTitle(1));

		Host pictures = host(ManagePicFragment.class);
		assertEquals("您当前没有可以上传的图片", ((TextView) pictures.findViewById(R.id.empty_message)).getText().toString());
		// With no pictures to upload, the find button is disabled.
		assertFalse(pictures.findViewById(R.id.find_content_picture).isEnabled());

		Host plan = host(VisitPlanFragment.class);
		Host record = host(VisitRecordFragment.class);
		// Both visit fragments are hosted before the looper idles, so each finishes its first
		// load.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("拜访计划", ((TextView) plan.findViewById(R.id.txt_menu_title)).getText().toString());
		// Both visit pagers open on today's weekday page as DateUtil numbers it.
		assertEquals(DateUtil.getTodayOfWeek(), ((ViewPager) plan.findViewById(R.id.pager_visitplan_pager)).getCurrentItem());
		plan.findViewById(R.id.image_menu_left).performClick();
		assertTrue(plan.getSlidingMenu().isMenuShowing());
		assertEquals("拜访记录", ((TextView) record.findViewById(R.id.txt_menu_title)).getText().toString());
		assertEquals(DateUtil.getTodayOfWeek(), ((ViewPager) record.findViewById(R.id.pager_visitrecord_pager)).getCurrentItem());
	}

	/**
	 * Each call builds and sets up a new Host activity through resume.
	 */
	static Host host(Class<? extends Fragment> fragment) {
		Intent intent = new Intent(AppTestSupport.app(), Host.class).putExtra("fragment", fragment.getName());
		return Robolectric.buildActivity(Host.class, intent).setup().get();
	}
}
