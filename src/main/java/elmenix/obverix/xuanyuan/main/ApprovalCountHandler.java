/*
 * Handles the server reply for the pending approval count on the sales management screen. When the
 * reply code is 0, it parses the count, shows or hides the fragment's approval badge, stores the
 * count in SalesHelper and broadcasts MAINTAB_REFRESHSALE so the main tab can refresh.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.Util;

class ApprovalCountHandler extends GenAsyncHttpResponseHandler {

	final MainSaleManageFragment fragment;

	ApprovalCountHandler(MainSaleManageFragment mainSaleManageFragment, Context context) {
		super(context);
		this.fragment = mainSaleManageFragment;
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		ResResult result = Util.genResResult(content);
		if (result != null && result.getCode() == 0) {
			// If parsing throws, count stays 0, so the badge is hidden and 0 is stored.
			int count = 0;
			try { // 解析审批数
				count = Util.genEntity(result.getData(), Integer.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (count > 0) { // 有审批数则更新图标
				if (((MainSaleManageFragment) fragment).approvalBadge != null) {
					((MainSaleManageFragment) fragment).approvalBadge.setVisibility(View.VISIBLE);
					// The badge shows a single character: 1 to 9 appear as digits and anything
					// above 9 appears as N, so 12 shows N.
					if (count > 9) {
						((MainSaleManageFragment) fragment).approvalBadge.setText("N");
					} else {
						((MainSaleManageFragment) fragment).approvalBadge.setText(String.valueOf(count));
					}

				}
			} else {
				if (((MainSaleManageFragment) fragment).approvalBadge != null) {
					((MainSaleManageFragment) fragment).approvalBadge.setVisibility(View.GONE);
				}
			}
			SalesHelper.getInstance(((MainSaleManageFragment) fragment).app).setApprovalCount(count); // 设置审批数
			// When the fragment is detached the broadcast is skipped, but the count has already
			// been stored.
			if (((MainSaleManageFragment) fragment).getActivity() != null) {
				Intent intent = new Intent("MAINTAB_REFRESHSALE");
				((MainSaleManageFragment) fragment).getActivity().sendBroadcast(intent);
			}
		}
	}

}
