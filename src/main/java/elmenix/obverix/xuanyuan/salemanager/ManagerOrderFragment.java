/*
 * Shows the manager's orders in four status tabs, together with a count fetched from the server.
 * onCreateView builds one GetOrderListFragment for each title in tabTitles, once, giving each a
 * status code and an empty-state text. It then binds OrderPagerAdapter, the tab indicator and the
 * click listeners. Finally loadOrderCount asks for the count, and OrderCountResponseHandler
 * handles the response. countText and fragments are package-visible.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.fragment.GetOrderListFragment;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

public class ManagerOrderFragment extends BaseViewPagerFragment{
	private View rootView = null;
	/**
	 * The tab order here fixes the index used below to pick each tab's status code and empty text.
	 */
	static final String[] tabTitles = new String[]{"待审批","待审核","待到货","已到货"};
	private ViewPager viewPager = null;
	ArrayList fragments = null;
	private void loadOrderCount(){
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		RestClient.getInstance(app).get(app.getApplicationContext(), "/order/approval/count", params, new OrderCountResponseHandler(this, getActivity()));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(null == rootView){
			rootView = inflater.inflate(R.layout.manageorder_fragment, null);
			rootView.findViewById(R.id.baseViewController_menu).setOnClickListener(new OrderMenuClickListener(this));
			titleText = (TextView) rootView.findViewById(R.id.viewcontroller_title_name);
			titleText.setText(R.string.main_casheir);
			OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(this, getChildFragmentManager());
	        countText = (TextView)rootView.findViewById(R.id.total_show_number);
	        fragments = new ArrayList(); 
	        // Status codes by tab: index 0 gets -2 and index 1 gets 0; from index 2 on the code is
	        // index+1, so tabs 2 and 3 get 3 and 4.
	        for(int index=0; index<tabTitles.length; index++){
	        	GetOrderListFragment aFragment = new GetOrderListFragment();
	        	if(index == 0){
	        		aFragment.setCurOrderStatus(-2);
	        	}else if(index == 1){
		        	aFragment.setCurOrderStatus(0);
	        	}else if(index>=2){
	        		aFragment.setCurOrderStatus(index+1);
	        	}
	        	// The empty texts explain how an order reaches each state, in the same tab order.
	        	switch(index){
	        	case 0:
	        		aFragment.setEmptyText("下达订单时如您使用了审批功能，该订单将处于待审批状态。审批通过后，进入待审核状态。");
	        		break;
	        	case 1:
	        		aFragment.setEmptyText("所有订单均需要进销存系统人员审核价格以及库存可用性等。审核通过后，该订单将进入后续状态。");
	        		break;
	        	case 2:
	        		aFragment.setEmptyText("进销存系统人员生成发货计划后，对应订单将处于待到货状态。");
	        		break;
	        	case 3:
	        		aFragment.setEmptyText("物流配送订单完毕，进销存系统人员进行销售到货审核后，该订单变为已到货状态。");
	        		break;
	        	}
	        	// fragments keeps the same index as tabTitles.
	        	fragments.add(aFragment);
	        }
	        viewPager = ((ViewPager) rootView.findViewById(R.id.pager_orderlist_pager));
	        viewPager.setAdapter(pagerAdapter);  
	        CustomTabPageIndicator tabIndicator = (CustomTabPageIndicator) rootView.findViewById(R.id.indicator);
	        tabIndicator.setOnPageChangeListener(new OrderPageListener(this));
	        // Bind the title indicator to the view pager
	        tabIndicator.setViewPager(viewPager);
	        rootView.findViewById(R.id.goto_order_approval).setOnClickListener(new OrderApprovalClickListener(this));
	        rootView.findViewById(R.id.collums_side_menu).setVisibility(View.VISIBLE);
	    	// The count is requested only when the view is first built, not on every resume.
	    	loadOrderCount();
		}else if(rootView.getParent() != null){
			((ViewGroup)rootView.getParent()).removeView(rootView); 
		}
		return rootView;
	}
	@Override
	public void onBasePause() {
		
	}

	@Override
	public void onBaseResume() {
		// Runs the base class's setMyDefaultMode on each resume, as the task screen also does.
		setMyDefaultMode();
	}
	
	TextView countText = null;
	private TextView titleText = null;
}
