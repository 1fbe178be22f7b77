/*
 * Shows a visit-management screen with three swipeable tabs of day, week and month rankings, all
 * filtered by one team code. onCreate closes the screen when TroopHelper reports no troop.
 * Otherwise it builds the pager, fills fragmentList and chooses the starting team from the current
 * member's role. Picking a team in handleRight pushes its code into every fragment and refreshes
 * the visible tab. Switching tabs refreshes the tab being selected.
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
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;
import com.obverix.xuanyuan.view.OnSelectTeamListener;
import com.obverix.xuanyuan.view.SelectTeamProgressDialog;
import com.obverix.xuanyuan.view.VisitManageDateRankFragment;
import com.obverix.xuanyuan.view.VisitManageListFragment;
import com.obverix.xuanyuan.view.VisitManageMonthRankFragment;
import com.obverix.xuanyuan.view.VisitManageWeekRankFragment;

import java.util.ArrayList;
import java.util.List;

// 拜访管理
public class VisitManageActivity extends FragmentActivity {
	private static final String tag = "VisitManageActivity";

	/**
	 * getCount returns this length, so fragmentList must hold exactly this many fragments, in the
	 * same day, week, month order.
	 */
	static final String[] CONTENT = new String[] { "日排行榜", "周排行榜",
			"月排行榜" };

	/**
	 * Shared by the adapter, the handler and the listeners; each element is cast to
	 * VisitManageListFragment, and index i is the fragment for tab i.
	 */
	ArrayList fragmentList = new ArrayList();

	XuanyuanApplication app = null;

	private TextView mTitle = null;
	private TextView mRight = null;
	private View mLayoutTxtRight = null;

	private View mLayoutBtnRight = null;
	private Button mBtnRight = null;

	/**
	 * Team code last applied to the fragments: the member's own team, -1 for role 0 until a team
	 * is picked, or the picked team's code.
	 */
	int curTeamId = 0;
	ViewPager pager = null;
	// msg.what is the index of the fragment to refresh
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			((VisitManageListFragment) fragmentList.get(msg.what))
					.refreshData();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void handleLeftBack() {
		finish();
	}

	class VisitFragmentPageAdapter extends FragmentPagerAdapter {
		public VisitFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public VisitManageListFragment getItem(int position) {
			// Returns the pre-built fragment rather than creating one, so the pager shows the same
			// instances that handleRight and the handler update.
			return (VisitManageListFragment) fragmentList.get(position);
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

	protected void handleRight() {
		ArrayList li = new ArrayList();
		List<Team> teams = (List<Team>) TroopHelper.getInstance(app).getTeamList();
		for(Team t : teams)
		{
			li.add(t);
		}
		
		SelectTeamProgressDialog dlg = new SelectTeamProgressDialog(
				this, li, new OnSelectTeamListener() {

					@Override
					public void onSelectTeam(Team team) {
						// Every fragment is given the new team and flagged to clear old data, not
						// just the visible one, so tabs opened later load for the new team.
						for (VisitManageListFragment f : (ArrayList<VisitManageListFragment>) fragmentList) {
							f.setTeamCode(team.getCode());
							f.setNeedClear(true);
						}
						curTeamId = team.getCode();

						// Only the tab now shown is refreshed, after 100 ms through the handler;
						// the other tabs refresh when onPageSelected fires for them.
						handler.sendEmptyMessageDelayed(pager.getCurrentItem(), 100);
					}
				});
		
		dlg.showDlg();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (XuanyuanApplication) getApplication();
		// Without an available troop the screen closes before any view is set up, so none of the
		// code below runs.
		if (!TroopHelper.getInstance(app).isTroopAvailable()) {
			finish();
			return;
		}

		// Must come before setContentView; the layout has its own title bar, which setTitle writes
		// into.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.visit_manage);
		LogUtil.d(tag, "onCreate---->step1");

		VisitFragmentPageAdapter adapter = new VisitFragmentPageAdapter(
				getSupportFragmentManager());
		LogUtil.d(tag, "onCreate---->step2");

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		LogUtil.d(tag, "onCreate---->step3");

		CustomTabPageIndicator indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				LogUtil.d("page change", "onPageScrollStateChanged--->" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				LogUtil.d("page change", "onPageScrolled--->" + arg0 + "," + arg2);
			}

			@Override
			public void onPageSelected(int arg0) {
				LogUtil.d("page change", "onPageSelected--->" + arg0);
				((VisitManageListFragment) fragmentList.get(arg0))
						.refreshData();
			}
		});

		LogUtil.d(tag, "onCreate---->step4");

		indicator.setViewPager(pager);
		
		Member member = TroopHelper.getInstance(app).findMemberInTroop(app.getCurrentUserId());
		LogUtil.d(tag, "onCreate---->step5");
		fragmentList.add(new VisitManageDateRankFragment());
		fragmentList.add(new VisitManageWeekRankFragment());
		fragmentList.add(new VisitManageMonthRankFragment());
		LogUtil.d(tag, "onCreate---->step6");

		int teamid = member.getTeamid();
		// Role 0 opens the team picker and starts every fragment on team -1; the user's later pick
		// replaces that code. Other roles refresh tab 0 after 100 ms; that message runs after
		// onCreate returns, so the refresh sees the team codes set just below.
		if (member.getRole() == 0) {
			handleRight();
			teamid = -1;
		} else {
			handler.sendEmptyMessageDelayed(0, 100);
		}
		LogUtil.d(tag, "onCreate---->step7");
		
		for (VisitManageListFragment f : (ArrayList<VisitManageListFragment>) fragmentList) {
			f.setTeamCode(teamid);
		}
		LogUtil.d(tag, "onCreate---->step8");
		curTeamId = teamid;

		mTitle = (TextView) findViewById(R.id.title);
		mLayoutTxtRight = findViewById(R.id.layout_right_text);
		mRight = (TextView) findViewById(R.id.right);
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRight();
			}
		});

		LogUtil.d(tag, "onCreate---->step9");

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

		LogUtil.d(tag, "onCreate---->step10");

		// Both right-side areas start hidden. The text area is turned on only when the member's
		// team id is 0, and either area opens the team picker.
		mLayoutTxtRight.setVisibility(View.GONE);
		mLayoutBtnRight.setVisibility(View.GONE);

		this.setTitle("拜访管理");
		if (member.getTeamid() == 0) {
			setRightInfo("分队");
		}

		findViewById(R.id.btnWeekMyPlan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current user and today's weekday under the extra keys that
				// VisitPlanActivity reads, so the plan opens on today's tab.
				int dayWeek = DateUtil.getTodayOfWeek();
				Intent intent = new Intent(VisitManageActivity.this,
						VisitPlanActivity.class);
				intent.putExtra("CURRENT_USER", app.getCurrentUser());
				intent.putExtra("CURRREN_DAY", dayWeek);
				startActivity(intent);
			}
		});

		LogUtil.d(tag, "onCreate---->step11");
	}

	/**
	 * Shows the right button with the given drawable as its background and hides the text area; 0
	 * hides both.
	 */
	protected void setRightInfo(int icon) {
		mLayoutTxtRight.setVisibility(View.GONE);
		if (icon == 0) {
			mLayoutBtnRight.setVisibility(View.GONE);
		} else {
			mLayoutBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackgroundResource(icon);
		}
	}

	/**
	 * Shows the right text area with the given text and hides the button area; null or empty text
	 * hides both.
	 */
	protected void setRightInfo(String text) {
		mLayoutBtnRight.setVisibility(View.GONE);
		if (text == null || text.equals("")) {
			mLayoutTxtRight.setVisibility(View.GONE);
		} else {
			mLayoutTxtRight.setVisibility(View.VISIBLE);
			mRight.setText(text);
		}
	}

	/**
	 * Writes into the layout's own title view instead of the window title, so it works only after
	 * onCreate has assigned mTitle.
	 */
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(CharSequence text) {
		mTitle.setText(text);
	}
}
