/*
 * Receives the server's answer to an approval-list request and updates the owning fragment. It
 * parses the orders, formats their creation time, decides whether more pages exist and appends the
 * rows to the list.
 */
package elmenix.obverix.xuanyuan.order;

import android.app.Activity;
import android.view.View;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.Arrays;

class OrderApprovalResponseHandler extends MTAsyncHttpResponseHandler{
	OrderApprovalResponseHandler(MyOrderApprovalFragment fragment, Activity context){
		super(context);
		this.fragment = fragment;
	}
	final MyOrderApprovalFragment fragment;
	@Override
	public void onData(String responseDate){
		OrderEx[] arysOrderList = (OrderEx[])(Util.genEntity(responseDate, OrderEx[].class));
		if(arysOrderList != null){
			//处理一下时间
			for(int index = 0; index < arysOrderList.length; index++){
				OrderEx oderEx = arysOrderList[index];
				oderEx.setCreateTime(DateUtil.timestampToDate(oderEx.getCreatedDate()));
			}
		}else{
			// A failed parse is treated as an empty page, which then falls into the no-more-data
			// branch below.
			arysOrderList = new OrderEx[0];
		}
		// A full page of 25, matching the fragment's page count, means more may follow. For
		// example, start 0 with 25 rows becomes start 25, while a page of 10 hides the footer
		// instead.
		if(arysOrderList.length>=25){
        	// 设置加载数据的start位置
        	fragment.page.setStart(fragment.page.getStart()+arysOrderList.length);
        	fragment.loadMoreText.setText("更多");
        	fragment.footerView.setVisibility(View.VISIBLE);
        }else{
        	// 取消底部view的显示
        	fragment.noMoreData = true;
        	fragment.footerView.setVisibility(View.GONE);
        }
		fragment.orderList.addAll(Arrays.asList(arysOrderList));
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onEmpty(String string) {
		fragment.noMoreData = true;
    	fragment.footerView.setVisibility(View.GONE);
    	super.dismissDlg();
	}
	
	@Override
	public void onFinish(){
		// Restores the footer label after the loading text set by the click listener, whatever the
		// outcome.
		fragment.loadMoreText.setText("更多");
		super.onFinish();
	}
}
