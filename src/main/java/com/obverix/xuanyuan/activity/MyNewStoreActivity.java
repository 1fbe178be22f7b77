/*
 * Shows two tabs, pending new stores and new-store orders, as fragments in a ViewPager tied to a
 * custom tab indicator. onCreate builds fragmentList in the same order as the CONTENT titles, and
 * the adapter reads both by position. A RESULT_OK from a started activity makes the orders
 * fragment reload.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.activity.fragment.MyNewStoreFragment;
import com.obverix.xuanyuan.activity.fragment.NewStoreOrderFragment;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

public class MyNewStoreActivity extends CommonFragmentActivity {

	/**
	 * Adapter that holds the activity so that getItem can read its fragmentList at call time.
	 */
	class VisitFragmentPageAdapter extends FragmentPagerAdapter {
		final MyNewStoreActivity activity;

		public VisitFragmentPageAdapter(MyNewStoreActivity act, FragmentManager arg0) {
			super(arg0);
			this.activity = act;
		}

	
		@Override
		public int getCount() {
			// The page count follows CONTENT, one title per fragment in fragmentList.
			return CONTENT.length;
		}

		@Override
		public Fragment getItem(int arg0) {
			return (Fragment) activity.fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title index inside CONTENT; with two titles, position 3 gives
			// index 1.
			return CONTENT[(position % CONTENT.length)];
		}
	}

	/**
	 * Tab titles. Their count sets the page count, so a title added here needs a matching fragment
	 * in fragmentList.
	 */
	static final String[] CONTENT = new String[] { "待审核门店", "新店订单" };

	private ViewPager pager = null;

	ArrayList fragmentList = null;

	private NewStoreOrderFragment storeOrderFragment = null;// 待销售员审核

	private MyNewStoreFragment storeFragment = null;

	/**
	 * Receives the message posted 300 ms after onCreate and only passes it to the base handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void handleRight() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any request code is accepted; only resultCode decides whether storeOrderFragment, the
		// second page, refreshes.
		if(Activity.RESULT_OK == resultCode)
			//重新刷新
			storeOrderFragment.forceRefreshData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_tab_pages);

	    setTitle("待审核门店"); 

		VisitFragmentPageAdapter adapter = new VisitFragmentPageAdapter(this,
				this.getSupportFragmentManager());

		// Order matters here: index 0 is storeFragment and index 1 is storeOrderFragment, matching
		// CONTENT.
		fragmentList = new ArrayList();

		storeFragment = new MyNewStoreFragment();
		
		fragmentList.add(storeFragment);

		//待审核
		storeOrderFragment = new NewStoreOrderFragment();
		fragmentList.add(storeOrderFragment);
		
		
		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		CustomTabPageIndicator indicator = (CustomTabPageIndicator) this
				.findViewById(R.id.indicator);

		// The page listener only logs scroll state, offsets and selection. It is set on the
		// indicator before setViewPager binds the pager.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
		      @Override  
		        public void onPageScrollStateChanged(int position) {  
		            LogUtil.d("page change","onPageScrollStateChanged--->" + position);  
		        }  
		   
		        @Override  
		        public void onPageScrolled(int position, float positionOffset,  
		                int positionOffsetPixels) {  
		            LogUtil.d("page change","onPageScrolled--->" +position + "," + positionOffsetPixels);  
		        }  
		   
		        @Override  
		        public void onPageSelected(int position) {  
		            LogUtil.d("page change","onPageSelected--->" + position);  
		        }  
		    }); 
		
		indicator.setViewPager(pager);

		handler.sendEmptyMessageDelayed(0, 300);
	}

	
}
