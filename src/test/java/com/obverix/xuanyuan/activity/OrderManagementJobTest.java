/*
 * Runs the management tab's order screens end to end. start logs in and waits until TroopHelper
 * holds the troop and its members. openManagementTab then opens the tab, next follows each started
 * screen, and tab reads a pager page's view by its fragment tag. placeOrder posts orders straight
 * to the backend as order and items JSON, so counts and totals on the screens come from those
 * calls plus the backend's seeded orders. Each test waits with waitUntil for the asynchronous
 * loads before asserting, and checks screen state, the started intents or the server's answer.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.get;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.pickMember;
import static com.obverix.xuanyuan.AppTestSupport.post;
import static com.obverix.xuanyuan.AppTestSupport.rowTexts;
import static com.obverix.xuanyuan.AppTestSupport.rows;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitStarted;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.MD5Util;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.net.URLEncoder;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The management tab's order jobs, from the main screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void ordersByStatusPageAndOpen() throws Exception {
		// 王业务 holds one seeded order per status; 25 more orders to review make the second tab page
		for (int i = 0; i < 25; i++) placeOrder("3", "32", "42", "绿茶500ml", 1, 45);
		// The second tab holds the seeded order plus the 25 placed here, 26 in all. Its first page
		// shows 25 rows and the "更多" footer loads the 26th.
		MainActivity main = openManagementTab("13900000002");
		main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_order_layout).performClick();
		FragmentActivity list = (ManageOrderListActivity) next(main);
		final ListView[] tabs = new ListView[5];
		// There are five status tabs, each a fragment page with its own list, found through tab by
		// its FragmentPagerAdapter tag.
		for (int i = 0; i < 5; i++) tabs[i] = (ListView) tab(list, i).findViewById(R.id.order_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// All five lists load independently, so a single wait covers them together.
				return rows(tabs[0]) == 1 && rows(tabs[1]) == 25 && rows(tabs[2]) == 1 && rows(tabs[3]) == 1 && rows(tabs[4]) == 1;
			}
		});
		assertTrue(rowTexts(tabs[0]).contains("华联超市东单店"));
		assertTrue(rowTexts(tabs[2]).contains("240308103"));
		assertTrue(rowTexts(tabs[3]).contains("240309104"));
		assertEquals("更多", ((TextView) tabs[1].findViewById(R.id.loading_text)).getText().toString());
		((View) tabs[1].findViewById(R.id.loading_text).getParent()).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(tabs[1]) == 26;
			}
		});

		// Opens the first row of the first tab, whose detail screen is followed with next.
		tabs[0].performItemClick(tabs[0].getChildAt(0), 0, 0);
		FragmentActivity detail = (ManageOrderDetailActivity) next(list);
		final ListView items = (ListView) tab(detail, 0).findViewById(R.id.order_detail_item_lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Row texts are joined with "|", so the trailing bar matches the item name as a
				// whole field.
				return rowTexts(items).contains("矿泉水550ml|");
			}
		});
		assertTrue(rowTexts(items).contains("数量：2箱"));
		assertTrue(texts(detail.findViewById(R.id.order_totalprice)).contains("72.0000"));
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
		// The pager was switched to page 1 first, so that page's fragment and view exist when tab
		// looks them up.
		final View opinions = tab(detail, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts((ListView) opinions.findViewById(R.id.order_detail_equipment_list_lv)).contains("王业务|请尽快审批|");
			}
		});
		// For this account, the button that adds an opinion is hidden on this order.
		assertEquals(View.GONE, opinions.findViewById(R.id.btn_ordercheck_add).getVisibility());
	}

	@Test
	public void approvalWithEmptyOpinionMovesOrderOn() throws Exception {
		// 李主管 approves 王业务's order 101 (waiting at -2) without writing an opinion
		ActivityController<MainActivity> mainController = start("13900000001");
		MainActivity main = mainController.get();
		main.findViewById(elmenix.obverix.xuanyuan.R.id.main_tab_sales).performClick();
		final TextView badge = (TextView) main.findViewById(elmenix.obverix.xuanyuan.R.id.orderApproval_badge);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The badge must show exactly one order waiting for this account.
				return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1");
			}
		});
		main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_orderapproval_layout).performClick();
		Activity approvals = (MyOrderApprovalActivity) next(main);
		final ListView list = (ListView) approvals.findViewById(R.id.manage_order_state);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1;
			}
		});
		assertTrue(rowTexts(list).contains("华联超市东单店"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toDetail = shadowOf(approvals).getNextStartedActivity();
		// The detail screen is built by hand from the started intent, because Robolectric records
		// the start but does not run it. Its result is likewise handed back below with
		// receiveResult.
		FragmentActivity detail = Robolectric.buildActivity(ManageOrderDetailActivity.class, toDetail).setup().get();
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
		final View opinions = tab(detail, 1);
		final ListView opinionList = (ListView) opinions.findViewById(R.id.order_detail_equipment_list_lv);
		opinions.findViewById(R.id.btn_ordercheck_add).performClick();
		// The opinion button opens a popup. Its input is left empty and the button in it submits
		// the approval.
		View dialog = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView();
		assertEquals("", ((EditText) dialog.findViewById(R.id.consultInput)).getText().toString());
		dialog.findViewById(R.id.excellenceButton).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Once approved, the add button hides and an opinion row naming the approver
				// appears.
				return opinions.findViewById(R.id.btn_ordercheck_add).getVisibility() == View.GONE && rowTexts(opinionList).contains("李主管");
			}
		});
		// The detail sets RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// back in the list and on the main screen, the order no longer waits for me
		shadowOf(approvals).receiveResult(toDetail, Activity.RESULT_OK, null);
		// Pausing and resuming the main screen makes it load the badge again.
		mainController.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the approval list and the badge must empty: the order now waits on someone
				// else.
				return rows(list) == 0 && badge.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void storeOrderCallChatEditAndForward() throws Exception {
		// 李主管 (team leader) sees the store orders of the troop; clerk 张店员 placed order 81 at store 31
		MainActivity main = openManagementTab("13900000001");
		main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_storeorder_layout).performClick();
		final Activity orders = (ManageStoreOrderActivity) next(main);
		final XListView list = (XListView) orders.findViewById(R.id.id_store_order_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1;
			}
		});
		// The single troop order must show its store and its note.
		assertTrue(rowTexts(list).contains("华联超市东单店|") && rowTexts(list).contains("周五前送到"));
		// pulling the list down loads it again from the first page
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A drag down of 300 pixels between the down and up events pulls the list. It shows its
		// loading text first, then returns to the pull hint with the same row.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
		assertTrue(rowTexts(list).contains("正在加载..."));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(list).contains("下拉刷新") && rows(list) == 1;
			}
		});

		// Position 1 is the row the single order occupies here.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// waitStarted is used because the detail is started after an asynchronous step.
		waitStarted(orders);
		Activity detail = (StoreOrderDetailActivity) next(orders);
		// The detail's texts, in layout order, are store, clerk, address and order sn.
		assertTrue(texts(detail.getWindow().getDecorView()).contains("华联超市东单店|张店员|东单北大街1号|2403051081|"));
		assertTrue(rowTexts((ListView) detail.findViewById(R.id.storeOrder_detail_info_listView)).contains("数量：2箱"));
		// The right title button reveals the action row. By index, its children are call, chat,
		// edit and forward, as the following checks show.
		detail.findViewById(R.id.titleBtnRight).performClick();
		ViewGroup actions = (ViewGroup) detail.findViewById(R.id.storeOrder_detail_head_actionView);
		assertEquals(View.VISIBLE, actions.getVisibility());

		actions.getChildAt(0).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the clerk's mobile as a tel: URI with ACTION_CALL.
		assertEquals("tel:13900000004", call.getDataString());
		actions.getChildAt(1).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		// The chat is opened with the MD5 of clerk id "5", not the raw id.
		assertEquals(MD5Util.getMD5Format("5"), chat.getStringExtra("userId"));
		assertEquals("张店员", chat.getStringExtra("username"));
		// editing hands the order to the order screen (placing it is that screen's job)
		actions.getChildAt(2).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(StoreOrderActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("81", edit.getStringExtra("ORDER_ID"));
		assertEquals("5", edit.getStringExtra("CLERK_ID"));
		assertEquals("2403051081", edit.getStringExtra("ORDER_SN"));
		assertEquals("31", ((Store) edit.getSerializableExtra("store")).getId());
		// The whole order goes along as a NewStoreOrderEntity, with store and items, so the order
		// screen can refill its form.
		NewStoreOrderEntity handed = (NewStoreOrderEntity) edit.getSerializableExtra("neworder");
		assertEquals("31", handed.getStoreId());
		assertEquals("矿泉水550ml", handed.getItems().get(0).getName());

		// forwarding it to 王业务
		actions.getChildAt(3).performClick();
		// pickMember chooses the named member in the picker the forward action opened.
		pickMember(detail, "王业务");
		// A successful forward finishes the detail and shows the toast checked next.
		waitFinishing(detail);
		assertEquals("订单转发成功！", ShadowToast.getTextOfLatestToast());

		// the server now lists it among 王业务's (role 2) store orders
		assertTrue(get("/order/unconf/find?filter=" + URLEncoder.encode("{\"troop_id\":\"10\",\"user_id\":\"3\",\"role\":2}", "UTF-8")).contains("\"sn\":\"2403051081\""));
	}

	@Test
	public void achievementTotalsMonthAndSwitchesSalesman() throws Exception {
		// 王业务's orders this month: 4 boxes of water (144) and 2 boxes of tea (90)
		placeOrder("3", "31", "41", "矿泉水550ml", 3, 36);
		placeOrder("3", "32", "41", "矿泉水550ml", 1, 36);
		placeOrder("3", "32", "42", "绿茶500ml", 2, 45);
		MainActivity main = openManagementTab("13900000001");
		main.findViewById(elmenix.obverix.xuanyuan.R.id.sale_achievement_layout).performClick();
		final ManageAchievementActivity achievement = (ManageAchievementActivity) next(main);
		// The pager has one page per month indexed from 0, so the current month in GMT+8 is also
		// the page index.
		final int month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.MONTH);
		// The pager is left 100 ms to settle on the current month before its position is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(month, ((ViewPager) achievement.findViewById(R.id.pager)).getCurrentItem());
		final View page = ((Fragment) achievement.fragmentList.get(month)).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// This account placed none of the orders, so its own total is 0.
				return texts(page.findViewById(R.id.tv_total_amount)).equals("0|");
			}
		});

		// the member picker switches to 王业务
		achievement.findViewById(R.id.titleRight).performClick();
		// Picking the salesman reloads the month for that member.
		pickMember(achievement, "王业务");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(page.findViewById(R.id.tv_total_amount)).equals("234.0000|");
			}
		});
		assertEquals("业绩达成(王业务)", ((TextView) achievement.findViewById(R.id.Title)).getText().toString());
		String goods = rowTexts((ListView) page.findViewById(R.id.lv_fragment_manage_sale_summary));
		// Each goods row joins name with spec, then count, amount and unit, so "矿泉水550ml550ml" is
		// the name followed by its spec.
		assertTrue(goods, goods.contains("矿泉水550ml550ml|4|144.0000|箱|") && goods.contains("绿茶500ml500ml|2|90.0000|箱|"));

		// a month still to come is not loaded (there is none in December)
		if (month < 11) {
			((ViewPager) achievement.findViewById(R.id.pager)).setCurrentItem(month + 1);
			// Paging to a future month gives this toast instead of a load.
			assertEquals("您选择的月份大于当前月份", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Logs in, opens the main screen the login leads to and waits, as a person does, until the app holds its troop and members. */
	public static ActivityController<MainActivity> start(String mobile) throws Exception {
		// each test is a fresh start of the app: no main screen of an earlier test is running
		MainActivity.instanceRunning = false;
		// logIn returns the intent the main screen is built with.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(mobile, "123456")).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TroopHelper troop = TroopHelper.getInstance(AppTestSupport.app());
				// Screens that pick members or filter by troop need this data, so tests must not
				// touch them before it is loaded.
				return troop.isTroopAvailable() && troop.getAllMembers() != null && troop.getAllMembers().size() > 0;
			}
		});
		return main;
	}

	/** Logs in and shows the main screen's management tab. */
	static MainActivity openManagementTab(String mobile) throws Exception {
		MainActivity main = start(mobile).get();
		main.findViewById(elmenix.obverix.xuanyuan.R.id.main_tab_sales).performClick();
		// Idling the main looper runs the work the tab click posted before the caller looks up
		// views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** The view of a pager's page, as FragmentPagerAdapter tags it. */
	static View tab(FragmentActivity activity, int index) {
		// Some screens keep their pages in vp_pages and others in pager. The tag has the form
		// "android:switcher:<pager id>:<index>", and the page must already have been created for
		// the lookup to find it.
		int pager = activity.findViewById(R.id.vp_pages) != null ? R.id.vp_pages : R.id.pager;
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
	}

	/** Places an order of one goods' large unit for a salesman of troop 10, as the app posts it. */
	static void placeOrder(String salesmanId, String storeId, String goodsId, String name, int count, double price) throws Exception {
		// total_price is count times price, for example 3 × 36 = 108.0. The troop is always 10 and
		// the type 0.
		String order = "{\"salesman_id\":\"" + salesmanId + "\",\"troop_id\":\"10\",\"store_id\":\"" + storeId + "\",\"type\":0,\"total_price\":" + count * price + "}";
		// The spec is the name with its leading non-digits cut off, for example "绿茶500ml" gives
		// "500ml". Every item is a box ("箱") at unit_level 2.
		String items = "[{\"goods_id\":\"" + goodsId + "\",\"name\":\"" + name + "\",\"spec\":\"" + name.replaceAll("^\\D+", "") + "\",\"unit\":\"箱\",\"unit_level\":2,\"price\":" + price + ",\"count\":" + count + "}]";
		// The order and items are posted as two named form fields.
		post("/order/create", "order", order, "items", items);
	}
}
