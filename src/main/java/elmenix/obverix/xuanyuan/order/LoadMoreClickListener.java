/*
 * Handles taps on the approval list footer: shows a loading message, then asks the owning fragment
 * to fetch the next page.
 */
package elmenix.obverix.xuanyuan.order;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener{
	LoadMoreClickListener(MyOrderApprovalFragment aFragment){
		super();
		fragment = aFragment;
	}
	final MyOrderApprovalFragment fragment;
	@Override
	public void onClick(View v) {
		fragment.loadMoreText.setText("正在努力的加载中...");
		fragment.loadOrders();
	}
	
}
