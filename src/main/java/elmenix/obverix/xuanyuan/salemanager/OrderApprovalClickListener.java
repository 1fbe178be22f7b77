/*
 * Hides the order-count badge on the host fragment, then opens the order approval screen from that
 * fragment; the badge stays hidden until a later count response shows it again.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.activity.MyOrderApprovalActivity;

class OrderApprovalClickListener implements android.view.View.OnClickListener {
	final ManagerOrderFragment fragment;

	OrderApprovalClickListener(ManagerOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.countText.setVisibility(View.GONE);
		Intent intent = new Intent(fragment.getActivity(),
				MyOrderApprovalActivity.class);
		fragment.startActivity(intent);
	}
}
