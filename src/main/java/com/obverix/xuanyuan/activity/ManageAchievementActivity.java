/*
 * Shows one user's monthly achievement across twelve month tabs. Each tab has its own
 * GetMonthAchievementFragment, kept in fragmentList and served by the pager adapter. onCreate
 * finds the current month in GMT+8, builds the fragments, and posts a delayed message that selects
 * that month. Selecting a page refreshes its fragment for curUser, unless the month comes after
 * the current one. The right button opens a member picker, and the picked member replaces curUser
 * and reloads the month on screen.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.activity.fragment.GetMonthAchievementFragment;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 个人业绩达成
 */
public class ManageAchievementActivity extends CommonFragmentActivity {

	private static final String LOG_TAG = "ManageAchievementActivity";

	/**
	 * Builds a tag of the form "android:switcher:<viewId>:<index>", which getFragment passes to
	 * findFragmentByTag; a pager with id 5 and index 3 gives "android:switcher:5:3".
	 */
	protected static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	private void showSelectMember() {
		Intent intent = new Intent(this, ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择成员");
		intent.putExtra("CONTACTSINGLE_DATAFROM", 1);
		// Request code SELECT_MEMBER (100) lets onActivityResult tell this result apart from
		// others.
		this.startActivityForResult(intent, SELECT_MEMBER);
	}

	protected Fragment getFragment(ViewPager viewPager, int index) {
		String tag = makeFragmentName(viewPager.getId(), index );
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		return fragment;
	}

	@Override
	protected void handleRight() {
		showSelectMember();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_MEMBER:
				if (data != null) {
					// The picker returns a ContactInfo, which is copied into a fresh User holding
					// only id and username.
					ContactInfo ci = (ContactInfo) data.getSerializableExtra("CONTACTSINGLE_USERINFO");
					User user = new User();
					user.setId(ci.getItemId());
					user.setUsername(ci.getNickName());
					// Picking the member already shown changes nothing, so the title and data stay
					// as they are.
					if (!curUser.getId().equals(user.getId())) {
						curUser = user;
						// The title carries the member's name only when viewing someone other than
						// the logged-in user.
						if (!curUser.getId().equals(app.getCurrentUserId())) {
							ManageAchievementActivity.this.setTitle("业绩达成(" + curUser.getUsername() + ")");
						} else {
							ManageAchievementActivity.this.setTitle("业绩达成");
						}
						// Only the fragment of the month on screen is reloaded now; other months
						// get the new user when they are next selected, because onPageSelected
						// sets curUser before refreshing.
						GetMonthAchievementFragment fragment = (GetMonthAchievementFragment) fragmentList.get(mCurMonth);
						fragment.setCurUser(curUser);
						fragment.refreshData();
					}
				}
				break;

			default:
				break;
			}
		default:
			break;
		}
	}

	class VisitRecordFragmentPageAdapter extends FragmentStatePagerAdapter {

		public VisitRecordFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public GetMonthAchievementFragment getItem(int position) {
			// Returns the prebuilt fragment for that month, so fragmentList must hold all twelve
			// entries before the pager asks for a page.
			return (GetMonthAchievementFragment) fragmentList.get(position);
		}

	};

	/**
	 * Tab titles; index 0 is January, which matches the zero-based Calendar.MONTH.
	 */
	final static String[] CONTENT = new String[] { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	/**
	 * Month index at creation; pages after it are never loaded.
	 */
	int monthOfYear;
	ArrayList fragmentList = new ArrayList();
	/**
	 * Index of the month page now selected, kept current by onPageSelected.
	 */
	int mCurMonth = 0;
	private static final int SELECT_MEMBER = 100;
	private ViewPager mViewPager = null;
	private User curUser = null;
	/**
	 * True until the first handler message has been handled.
	 */
	boolean isFirst = false;
	CustomTabPageIndicator indicator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_performance);
		this.setTitle("业绩达成");
		this.curUser = app.getCurrentUser();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Calendar.MONTH is zero-based, so March gives 2, which is both the page index and the
		// "3月" tab.
		mCurMonth = calendar.get(Calendar.MONTH);
		monthOfYear = mCurMonth;
		this.setRightInfo("成员");

		if (!curUser.getId().equals(app.getCurrentUserId())) {
			this.setTitle("业绩达成(" + curUser.getUsername() + ")");
		}

		isFirst = true;
		VisitRecordFragmentPageAdapter adapter = new VisitRecordFragmentPageAdapter(this.getSupportFragmentManager());
		this.curUser = app.getCurrentUser();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				String className = "page change";
				LogUtil.d(className, "onPageScrollStateChanged--->" + state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				String className = "page change";
				LogUtil.d(className, "onPageScrolled--->" + position + "," + positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				String className = "page change";
				LogUtil.d(className, "onPageSelected--->" + position);
				mCurMonth = position;
				// With monthOfYear 2, selecting page 4 (May) only shows a toast, and that fragment
				// keeps whatever it showed before.
				if (position > monthOfYear) {
					MTToast.toast(ManageAchievementActivity.this, "您选择的月份大于当前月份");
				} else {
					GetMonthAchievementFragment fragment = ((GetMonthAchievementFragment) fragmentList.get(position));
					fragment.setCurUser(curUser);
					fragment.refreshData();
				}
			}
		});
		indicator.setViewPager(mViewPager);
		
		// Each fragment is given its month index and the starting user before any refresh is asked
		// of it.
		for (int i = 0; i < CONTENT.length; i++) {
			GetMonthAchievementFragment fragment = new GetMonthAchievementFragment();
			fragment.setCurMonth(i);
			fragment.setCurUser(curUser);
			fragmentList.add(fragment);
		}
		handler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// When the current month is January the pager already shows page 0, so the first
				// message refreshes that fragment directly. Any other month is selected through
				// the indicator, whose onPageSelected listener does the refresh.
				if (msg.what==0 && isFirst) {
					((GetMonthAchievementFragment) fragmentList.get(msg.what)).refreshData();
				}else{
					indicator.setCurrentItem(msg.what);
				}
				isFirst = false;
				
			}
		};
		// The month index travels as msg.what, and the message is handled 100 ms later on the main
		// looper, after onCreate has returned.
		handler.sendEmptyMessageDelayed(mCurMonth, 100);
	}
	private Handler handler = null;

}
