/*
 * Shows the current user's orders awaiting their approval as a paged list whose footer loads more.
 * loadOrders sends the user id and the shared Page to the server, and OrderApprovalResponseHandler
 * appends the results, advances page.start and hides the footer when a short page arrives.
 * LoadMoreClickListener and OrderItemClickListener reach into the package-visible fields, so page,
 * orderList, adapter, footerView and loadMoreText must be set up in onCreateView before either
 * listener can fire.
 */
package elmenix.obverix.xuanyuan.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;

import java.util.ArrayList;
import java.util.List;

public class MyOrderApprovalFragment extends BaseFragment{
	private View rootView = null;
	/**
	 * Requests orders from page.start onward. Only the response handler advances that offset, so
	 * two calls before a response arrives ask for the same page.
	 */
	final void loadOrders(){
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		params.put("page", Util.toJson(page));
		RestClient.getInstance(app).get(app.getApplicationContext(), "/order/approval/find", params, new OrderApprovalResponseHandler(this, getActivity()));
	}
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Only a successful return from the detail screen opened with request code 1111 triggers a
		// reload.
		if(resultcode != Activity.RESULT_OK || requestcode != 1111){
			//nothing to do
			return;
		}
		//重新加载
		page.setCount(25);
		page.setStart(0);
		orderList.clear();
		adapter.notifyDataSetChanged();
		loadOrders();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view, page and list are built once and reused on later calls, so paging state
		// survives the view being requested again.
		if(null == rootView){
			rootView = inflater.inflate(R.layout.manageorder_state_fragment, null);
			if(null==page){
				page = new Page();
				page.setCount(25);
				page.setStart(0);
			}
			TextView middleText = (TextView) rootView.findViewById(R.id.viewcontroller_title_name);
			middleText.setText("待我审批");
			listView = (ListView) rootView.findViewById(R.id.xListView);
			View emptyView = rootView.findViewById(R.id.status_empty_layout);
			listView.setEmptyView(emptyView);
			adapter = new ManageOrderStateAdapter(getActivity(), orderList);
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_loadable_list_item, null);
			footerView.setVisibility(View.VISIBLE);
			loadMoreText = (TextView) footerView.findViewById(R.id.title_name);
			loadMoreText.setText("更多");
			loadMoreText.setGravity(Gravity.CENTER);
			footerView.setOnClickListener(new LoadMoreClickListener(this));
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OrderItemClickListener(this));
			loadOrders();
		}else{
			container.removeView(rootView); 
		}
		return rootView;
	}
	@Override
	public void onBasePause() {
		
	}
	@Override
	public void onBaseResume() {
		
	}
	private ListView listView = null;
	ManageOrderStateAdapter adapter = null;
	List orderList = new ArrayList();
	Page page = null;
	TextView loadMoreText = null;
	boolean noMoreData = false;
	View  footerView = null;
}
