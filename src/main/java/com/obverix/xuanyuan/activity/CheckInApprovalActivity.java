/*
 * Shows check-in approvals as two swipeable tabs, pending and approved, each backed by a fragment
 * whose status is its tab position. onCreate first asks TroopHelper whether a troop is available
 * and closes the screen if not. Otherwise it installs the pager layout, attaches the adapter and
 * binds the tab indicator to the pager. The page-change listener set on the indicator only logs
 * scroll and selection events.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.fragment.CheckInApprovalFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

public class CheckInApprovalActivity extends CommonFragmentActivity{

	private ViewPager pager = null;
	private String tag = "CheckInApprovalActivity";
	
	public CheckInApprovalActivity() {
	}
	@Override
	protected void handleRight() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an available troop the screen finishes at once and no views are set up, so pager
		// stays null.
		if(!TroopHelper.getInstance(app).isTroopAvailable()){
			finish();
		}else {
			setView(R.layout.ac_view_pager);
			setTitle("签到审批");		
			final ApprovalPageAdapter adapter = new ApprovalPageAdapter(this,getSupportFragmentManager());
			LogUtil.d(tag, "onCreate---->step2");
			pager = (ViewPager)findViewById(R.id.pager);
			pager.setAdapter(adapter);
			LogUtil.d(tag, "onCreate---->step3");	
			CustomTabPageIndicator indicator =(CustomTabPageIndicator)findViewById(R.id.indicator);
            indicator.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    LogUtil.d("page change", "onPageScrollStateChanged--->" + state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    LogUtil.d("page change", "onPageScrolled--->" + position + "," + positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("page change", "onPageSelected--->" + position);
                }

            });
            LogUtil.d(tag, "onCreate---->step4");
			indicator.setViewPager(pager);
		}
	}

	/**
	 * Tab titles; their count sets the number of pages, with index 0 for pending and 1 for
	 * approved.
	 */
	final static String[]CONTENT = new String[] { "未审批", "已审批"};

    class ApprovalPageAdapter extends FragmentPagerAdapter {
        final CheckInApprovalActivity activity;
		public ApprovalPageAdapter(CheckInApprovalActivity activ,FragmentManager fm) {
			super(fm);
			activity = activ;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CheckInApprovalFragment getItem(int position) {
				CheckInApprovalFragment f = new CheckInApprovalFragment();
				// The status equals the tab index: 0 for the first tab, 1 for the second.
				f.setStatus(position);
				return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array; with two titles, position 3 would map
			// to 3 % 2 = 1.
			return CONTENT[position % CONTENT.length];
		}
	}
}
