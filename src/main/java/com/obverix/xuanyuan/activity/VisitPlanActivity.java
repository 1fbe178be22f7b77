/*
 * Shows one week of visit plans as seven tabs, 周一 to 周日. Each tab is a VisitPlanBaseFragment built
 * with its day index and the user whose plan is shown. onCreate takes that user and the starting
 * day from the launching intent, falling back to the application's current user. It then posts a
 * delayed handler message that moves to the starting tab; selecting a tab records it in curIndex
 * and refreshes it. The right-hand text opens a member picker, and a different member returned
 * from it is pushed into every fragment before the tab at curIndex is refreshed.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.fragment.VisitPlanBaseFragment;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

public class VisitPlanActivity extends FragmentActivity {
	static final String[] CONTENT = new String[] { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };
	/**
	 * Static, so it is shared across instances and keeps the last day passed in; it is computed
	 * once when the class loads and changed afterwards only in onCreate.
	 */
	private static int dayWeek = DateUtil.getTodayOfWeek();

	ArrayList fragmentList = new ArrayList();

	private User curUser = null;
	/**
	 * Index of the visible tab; onActivityResult refreshes this fragment after a member change.
	 */
	int curIndex = 0;
	private XuanyuanApplication app = null;

	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;

	private View mLayoutBtnRight = null;
	private Button mBtnRight = null;

	private ViewPager pager = null;
	boolean isFirst = false;
	CustomTabPageIndicator indicator = null;

	// On first show, page 0 is refreshed directly; otherwise the indicator moves to msg.what
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A start day of 0 needs a direct refresh, because the pager is already on tab 0 and
			// moving to the current item does not fire onPageSelected. Any other day goes through
			// setCurrentItem, whose onPageSelected refreshes it. Example: dayWeek 3 selects tab 3
			// (周四) and sets curIndex to 3.
			if(isFirst && msg.what == 0)
			{
				((VisitPlanBaseFragment) fragmentList.get(msg.what))
				.refreshData();
			}
			else {
				indicator.setCurrentItem(msg.what);
			}
			isFirst = false;

		}
	};

	private static final int SELECT_MEMBER = 100;

	private void initUser() {
		final Intent intent = getIntent();
		if (null != intent) {
			curUser = (User) intent.getSerializableExtra("CURRENT_USER");
		}
	}

	protected void handleLeftBack() {
		finish();
	}

	protected void handleRight() {
		Intent intent = new Intent(this, ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择成员");
		intent.putExtra("CONTACTSINGLE_DATAFROM", 2);
		startActivityForResult(intent, SELECT_MEMBER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled pick changes nothing.
		if (-1 == resultCode) {
			switch (requestCode) {
			case SELECT_MEMBER:
				if (null != data) {
					ContactInfo contactInfo = (ContactInfo) data
							.getSerializableExtra("CONTACTSINGLE_USERINFO");
					
					User user = new User();
					user.setId(contactInfo.getItemId());
					user.setUsername(contactInfo.getNickName());
					// Picking the member already shown returns early, leaving the fragments and
					// their loaded data as they are.
					if (curUser.getId().equals(user.getId())) {
						return;
					}
					

					curUser = user;
					// The title carries the member's name only when the plan shown is not the
					// signed-in user's.
					if(!curUser.getId().equals(app.getCurrentUserId()))
					{
						setTitle("拜访计划(" + curUser.getUsername() + ")");
					}
					else {
						setTitle("拜访计划");
					}						
					
					// All seven fragments get the new user, but only the visible one is refreshed
					// now; the rest reload when they are selected.
					for (int i = 0; i < fragmentList.size(); i++) {
						((VisitPlanBaseFragment) fragmentList.get(i))
								.setCurUser(user);
					}

					((VisitPlanBaseFragment) fragmentList.get(curIndex))
							.refreshData();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (XuanyuanApplication) getApplication();

		setContentView(R.layout.visit_record);
		initUser();
		// A user passed as CURRENT_USER takes precedence; without one, the application's current
		// user is shown.
		if(null == curUser)
		{
			curUser = app.getCurrentUser();
		}
		Intent intent = getIntent();
		if (null != intent) {
			// When present, the CURRREN_DAY extra sets the starting tab; -1 marks it absent and
			// keeps the stored day.
			int day = intent.getIntExtra("CURRREN_DAY", -1);
			if (-1 != day) {
				dayWeek = day;
			}
		} else {
			dayWeek %= 7;
		}

		VisitRecordFragmentPageAdapter adapter = new VisitRecordFragmentPageAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				LogUtil.d("page change", "onPageSelected--->" + arg0);

				curIndex = arg0;

				((VisitPlanBaseFragment) fragmentList.get(arg0)).refreshData();
			}
		});

		indicator.setViewPager(pager);

		// One fragment per title, and index i is the day given to setDayWeek, so the fragments
		// follow CONTENT's order.
		for (int i = 0; i < CONTENT.length; i++) {
			VisitPlanBaseFragment b = new VisitPlanBaseFragment();
			b.setDayWeek(i);
			b.setCurUser(curUser);
			fragmentList.add(b);
		}
		// Preset to the starting day so that a member change made before any tab switch refreshes
		// that tab.
		curIndex = dayWeek;
		isFirst = true;

		mTitle = (TextView) findViewById(R.id.title);
		mLayoutTxtRight = findViewById(R.id.layout_right_text);
		mRight = (TextView) findViewById(R.id.right);
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLeftBack();
			}
		});

		mLayoutBtnRight = findViewById(R.id.layout_right_button);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);

		this.setTitle("拜访计划");
		if(!curUser.getId().equals(app.getCurrentUserId()))
		{
			setTitle("拜访计划(" + curUser.getUsername() + ")");
		}
		this.setRightInfo("成员");
		// The message is handled after onCreate returns, once the pager and indicator are wired
		// up.
		handler.sendEmptyMessageDelayed(dayWeek, 100);
	}

	protected void setRightInfo(int icon) {
		mLayoutTxtRight.setVisibility(View.GONE);
		if (icon == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(icon);
		}
	}

	protected void setRightInfo(String text) {
		mLayoutBtnRight.setVisibility(View.GONE);
		if (text == null || text.equals("")) {
			mLayoutTxtRight.setVisibility(View.GONE);
		} else {
			mLayoutTxtRight.setVisibility(View.VISIBLE);
			mRight.setText(text);
		}
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(CharSequence text) {
		mTitle.setText(text);
	}

	class VisitRecordFragmentPageAdapter extends FragmentPagerAdapter {
		public VisitRecordFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public VisitPlanBaseFragment getItem(int position) {
			return (VisitPlanBaseFragment) fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}
	}
}
