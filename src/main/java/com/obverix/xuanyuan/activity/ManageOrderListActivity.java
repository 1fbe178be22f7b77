/*
 * Shows a swipeable, tabbed set of order lists. The inner pager adapter creates one
 * GetOrderListFragment per entry of CONTENT and tags each with a status code and an empty-list
 * message. onCreate wires that adapter into the ViewPager and the CustomTabPageIndicator. It then
 * requests a count for the current user id from "/order/approval/count" and shows the result in a
 * badge. Tapping the approval entry hides the badge and opens MyOrderApprovalActivity.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.fragment.GetOrderListFragment;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

public class ManageOrderListActivity extends CommonFragmentActivity {
	
	/**
	 * Tab titles in display order; the array length (five) is the page count returned by getCount,
	 * and getItem keys its status codes and empty texts off the same positions.
	 */
	final static String[] CONTENT = new String[] { 
				"待审批",
				"待审核",
				"待到货",
				"已到货",
				"已放弃" 
	};
	private ViewPager	pager			= null;
	
	class VisitFragmentPageAdapter extends FragmentPagerAdapter {
		
		public VisitFragmentPageAdapter(final FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
		/**
		 * A new fragment is built per position and given a status code: position 0 gets -2, 1 gets
		 * 0, the last position (4) gets 5, and the positions left take position+1, so 2 gets 3 and
		 * 3 gets 4. The switch then sets the text that tab shows when its list is empty.
		 */
		@Override
		public Fragment getItem(int position) {
			GetOrderListFragment fragment = new GetOrderListFragment();
			
			if (0 == position) {
				fragment.setCurOrderStatus(-2);
			} else if (1 == position) {
				fragment.setCurOrderStatus(0);
			} else if ((CONTENT.length - 1) == position) {
				fragment.setCurOrderStatus(5);
			} else if (position >= 2){
				fragment.setCurOrderStatus(position+1);
			} 
			
			switch (position) {
			case 0:
				fragment.setEmptyText("下达订单时如您使用了审批功能，该订单将处于待审批状态。审批通过后，进入待审核状态。");
				break;
				
			case 1:
				fragment.setEmptyText("所有订单均需要进销存系统人员审核价格以及库存可用性等。审核通过后，该订单将进入后续状态。");
				break;
				
			case 2:
				fragment.setEmptyText("进销存系统人员生成发货计划后，对应订单将处于待到货状态。");

				break;
			case 3:
				fragment.setEmptyText("物流配送订单完毕，进销存系统人员进行销售到货审核后，该订单变为已到货状态。");
				break;
				
			case 4:
				fragment.setEmptyText("订单已被放弃。");
				break;
			default:
				break;
			}
			return fragment;
		}
		
		@Override
	    public CharSequence getPageTitle(int position) {
	      return CONTENT[position % CONTENT.length];
	    }
	}
	
	/**
	 * Badge for the approval count; filled in by getCheckOrderCount and hidden when the approval
	 * entry is tapped.
	 */
	TextView 		checkBadge = null;
	
	private void getCheckOrderCount() {
		RequestParams param = new RequestParams();
		param.put("userId", app.getCurrentUserId());
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/order/approval/count", param,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String result) {
						// Quotes are stripped so a JSON-quoted number parses, e.g. "3" becomes 3
						// and the badge reads 3; text that fails to parse leaves count at 0, so
						// the badge is hidden.
						final String str = result.replace("\"", "");
						int count = 0;
						try {
							count = Integer.parseInt(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (count > 0) {
							checkBadge.setVisibility(View.VISIBLE);
							checkBadge.setText(str);
						} else {
							checkBadge.setVisibility(View.GONE);
						}
					}
				});
	}
	
	@Override
	protected void handleRight() {
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_manage_order_list);
		setTitle(R.string.manage_order_list);
		
		FragmentPagerAdapter adapter = new VisitFragmentPageAdapter(getSupportFragmentManager());
		
		// Must be looked up before getCheckOrderCount runs at the end of onCreate, because that
		// request's callback writes to this view.
		checkBadge = (TextView) findViewById(R.id.id_check_badge);
		
		pager = (ViewPager) findViewById(R.id.vp_pages);
		pager.setAdapter(adapter);
		// Keeping as many offscreen pages as there are tabs keeps every tab's fragment alive, so
		// switching tabs does not tear down and rebuild their lists.
		pager.setOffscreenPageLimit(adapter.getCount());
		final CustomTabPageIndicator indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(final int state) {
				LogUtil.d("page change", "onPageScrollStateChanged--->" + state);
			}
			
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				LogUtil.d("page change", "onPageScrolled--->" + position + "," + positionOffsetPixels);
			}
			
			@Override
			public void onPageSelected(final int position) {
				LogUtil.d("page change", "onPageSelected--->" + position);
				
			}
		});
		indicator.setViewPager(pager);
		
		findViewById(R.id.id_my_order_approval_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hidden at once on tap; the count is requested only from onCreate, so the badge
				// stays hidden when the user returns to this same activity instance.
				checkBadge.setVisibility(View.GONE);
				Intent startIntent = new Intent(ManageOrderListActivity.this, MyOrderApprovalActivity.class);
				startActivity(startIntent);
			}
		});
		
		getCheckOrderCount();
	}
	
}
