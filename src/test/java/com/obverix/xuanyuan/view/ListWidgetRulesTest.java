/*
 * Exercises three custom widgets directly on a bare Activity. The side index bar turns a touch
 * height into a letter and scrolls a list to that letter's first contact. The pull list calls back
 * for refresh and load more, and the tab indicator keeps a ViewPager and its tabs in step. Each
 * test records what a widget did through a small subclass or listener instead of reading the
 * screen.
 */
package com.obverix.xuanyuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.entity.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the list screens rest on: the contact index bar's letter for a touch, the pull list's
 * refresh and load-more callbacks, and the tab indicator switching its pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWidgetRulesTest {

	private Activity activity;

	@Before
	public void setUp() {
		// A plain Activity under a plain Application, so the widgets need no login or backend.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Records the position the index bar scrolls the list to. */
	static class RecordingListView extends ListView {
		/**
		 * Stays -1 until the bar first scrolls the list, so a test can tell no scroll apart from a
		 * scroll to 0.
		 */
		int selected = -1;

		RecordingListView(Context context) {
			super(context);
		}

		@Override
		public void setSelection(int position) {
			selected = position;
		}
	}

	private static ContactInfo contact(String name, int type) {
		ContactInfo info = new ContactInfo();
		info.setNickName(name);
		// Type 1 marks a team, which the adapter sorts ahead of people.
		info.setType(type);
		return info;
	}

	private static MotionEvent touch(int action, float y) {
		return MotionEvent.obtain(0, 0, action, 10, y, 0);
	}

	@Test
	public void sideBarTouchShowsTheLetterAndScrollsToItsFirstContact() {
		ContactInfo[] contacts = { contact("张三", 0), contact("李四", 0), contact("销售一队", 1), contact("王五", 0) };
		// sorts the team first, then 李四, 王五, 张三
		MainContactAdapter adapter = new MainContactAdapter(activity, contacts, null);
		RecordingListView list = new RecordingListView(activity);
		list.setAdapter(adapter);
		TextView letter = new TextView(activity);
		SideBar bar = new SideBar(activity, null);
		bar.setListView(list, adapter);
		bar.setTextView(letter);
		// Each of the bar's 28 letter rows is 10 pixels tall, so a touch at y falls in row y / 10,
		// rounded down.
		bar.setLayoutHeight(10);

		// row 13 is "L" (队, #, A ... L)
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 135));
		// 135 / 10 = 13.5 gives row 13, L. The only L contact is at list position 1, right after
		// the team.
		assertEquals("L", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals(1, list.selected);

		// dragging up to row 0 reaches the team section
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5));
		assertEquals("队", letter.getText().toString());
		assertEquals(0, list.selected);

		// "B" has no contact: the letter shows, the list stays where it is
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 35));
		assertEquals("B", letter.getText().toString());
		assertEquals(0, list.selected);

		// "Z" is the last row; a touch below the bar still counts as "Z"
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000));
		assertEquals("Z", letter.getText().toString());
		assertEquals(3, list.selected);

		bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 1000));
		assertEquals(View.INVISIBLE, letter.getVisibility());
	}

	/** Records the ids the pull list hands back. */
	static class RecordingListener implements XListView.IXListViewListener {
		final List<Integer> refreshes = new ArrayList<Integer>();
		final List<Integer> loads = new ArrayList<Integer>();

		@Override
		public void onRefresh(int id) {
			refreshes.add(id);
		}

		@Override
		public void onLoadMore(int id) {
			loads.add(id);
		}
	}

	private XListView laidOutPullList(RecordingListener listener) {
		XListView list = new XListView(activity, null);
		// 7 is the id the list hands back on every callback, which lets one listener serve several
		// lists.
		list.setXListViewListener(listener, 7);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		// Measuring and laying out at 480 by 800 gives the list real bounds and row positions,
		// which the drag gestures need.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static void drag(XListView list, float fromY, float toY) {
		// One gesture: a press, a move halfway, a move to the end, then a release.
		list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, fromY));
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, (fromY + toY) / 2));
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, toY));
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, toY));
	}

	@Test
	public void pullDownRefreshesOnceUntilStopRefresh() {
		RecordingListener listener = new RecordingListener();
		XListView list = laidOutPullList(listener);
		// the list's own header is the first position, so item positions start at 1
		assertEquals(1, list.getHeaderViewsCount());

		// a short pull springs back without refreshing
		drag(list, 100, 130);
		assertTrue(listener.refreshes.isEmpty());

		// A 300-pixel pull refreshes. A second pull while still refreshing adds nothing.
		drag(list, 100, 400);
		assertEquals(Arrays.asList(7), listener.refreshes);
		drag(list, 100, 400);
		assertEquals(Arrays.asList(7), listener.refreshes);

		// stopRefresh re-arms the pull, so the next one calls back again. Pulling down never
		// triggers load more.
		list.stopRefresh();
		drag(list, 100, 400);
		assertEquals(Arrays.asList(7, 7), listener.refreshes);
		assertTrue(listener.loads.isEmpty());
	}

	@Test
	public void pullUpAtTheEndLoadsMoreOnceUntilStopLoadMoreAndNeverWhenDisabled() {
		RecordingListener listener = new RecordingListener();
		XListView list = laidOutPullList(listener);

		// With three short rows the list's end is already in view, so a 200-pixel upward drag
		// loads more.
		drag(list, 400, 200);
		assertEquals(Arrays.asList(7), listener.loads);
		drag(list, 400, 200);
		assertEquals(Arrays.asList(7), listener.loads);

		list.stopLoadMore();
		drag(list, 400, 200);
		assertEquals(Arrays.asList(7, 7), listener.loads);

		// Stopping the load first leaves the disabled flag as the only reason nothing fires.
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		drag(list, 400, 200);
		assertEquals(Arrays.asList(7, 7), listener.loads);
		assertTrue(listener.refreshes.isEmpty());
	}

	/** Three plain pages titled 门店, 消息, 管理. */
	static class TitledPages extends PagerAdapter {
		static final String[] TITLES = { "门店", "消息", "管理" };

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			page.setText(TITLES[position]);
			// The pager shows only what instantiateItem adds to its container, and destroyItem
			// removes that same view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Test
	public void tabIndicatorSwitchesThePagerAndFollowsIt() {
		LinearLayout root = new LinearLayout(activity);
		CustomTabPageIndicator indicator = new CustomTabPageIndicator(activity, null);
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		root.addView(indicator);
		root.addView(pager);
		activity.setContentView(root);
		pager.setAdapter(new TitledPages());

		final List<Integer> selected = new ArrayList<Integer>();
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// Builds one tab per page title and opens the pager on page 1. The tabs sit in the
		// indicator's first child.
		indicator.setViewPager(pager, 1);
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("管理", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		// Clicking a tab moves the pager and the selection, and reaches the listener set on the
		// indicator.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertTrue(!tabs.getChildAt(1).isSelected());
		assertEquals(2, (int) selected.get(selected.size() - 1));

		// a page change on the pager itself (a swipe) moves the selected tab
		pager.setCurrentItem(0);
		assertTrue(tabs.getChildAt(0).isSelected());
		assertTrue(!tabs.getChildAt(2).isSelected());
		assertEquals(0, (int) selected.get(selected.size() - 1));
	}
}
