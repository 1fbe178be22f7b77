/*
 * Each test starts a backend and opens the main screen as 13900000001, then checks one of three
 * screens: the helper's questions and answers, the daily news summing the troop's orders, and
 * feedback. rows waits until a list's adapter holds exactly the expected number of rows and then
 * returns their joined texts. The news test first creates two orders through the backend so that
 * today's line has known totals.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The helper's questions and answers, the daily news of the troop's orders, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HelperAndFeedbackJobTest {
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
	 * An exact count is awaited, not a minimum, so a list still filling is not read early.
	 */
	static String rows(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return rowTexts(list);
	}

	@Test
	public void theHelperShowsItsQuestionsWithTheirAnswers() throws Exception {
		WeiBuHelperActivity helper = Robolectric.buildActivity(WeiBuHelperActivity.class).setup().get();
		// Three rows are expected; each question is followed by its answer, and the two are joined
		// by "|".
		String shown = rows((ListView) helper.findViewById(R.id.weibuhelper_listview), 3);
		assertTrue(shown, shown.startsWith("怎样签到？|进入门店详情，在门店附近点击“签到”即可；"));
		assertTrue(shown, shown.contains("|怎样加入战队？|请战队创建者或分队长在分队中添加您的手机号。|"));
	}

	@Test
	public void theDailyNewsSumsTodaysOrdersOfTheTroop() throws Exception {
		// Two type-0 orders with no items for troop 10: 120.50 + 79.50 gives the ¥200.00 checked
		// below.
		for (String price : new String[] { "120.50", "79.50" }) {
			AppTestSupport.post("/order/create", "order", "{\"troop_id\":\"10\",\"store_id\":\"31\",\"salesman_id\":\"3\",\"type\":0,\"total_price\":"
					+ price + "}", "items", "[]");
		}
		WeiBuDateInfoActivity news = Robolectric.buildActivity(WeiBuDateInfoActivity.class).setup().get();
		// a line a day: today's beside those of the seed's older orders
		final ListView list = (ListView) news.findViewById(R.id.list_gs_common_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The leading "|" lets the check below match a whole line even when it is the first row.
		String shown = "|" + rowTexts(list);
		// The date uses the device's local day in yyyy-MM-dd, and the line counts 2 orders.
		assertTrue(shown, shown.contains("|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 每日快讯：订单2笔，金额合计￥200.00|"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		final SettingsFeedbackActivity feedback = Robolectric.buildActivity(SettingsFeedbackActivity.class).setup().get();
		// Submitting with empty text is refused with a toast, and the screen stays open.
		feedback.findViewById(R.id.titleBtnRight).performClick();
		assertEquals("请输入您的反馈意见，字数不能超过512个字符!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.freeback)).setText("希望能按区域筛选门店");
		feedback.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(feedback);
		assertEquals("反馈意见提交成功", ShadowToast.getTextOfLatestToast());
		// The first row of the backend's feedbacks table holds the submitted text and the sender's
		// user id.
		assertEquals("希望能按区域筛选门店", BackendServer.rows("feedbacks").get(0).get("content").getAsString());
		assertEquals("2", BackendServer.rows("feedbacks").get(0).get("user_id").getAsString());
	}
}
