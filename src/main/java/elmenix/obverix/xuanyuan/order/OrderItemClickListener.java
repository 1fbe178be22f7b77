/*
 * Opens the detail screen for a tapped approval order in checking mode, using request code 1111 so
 * the fragment reloads its list when that screen returns OK.
 */
package elmenix.obverix.xuanyuan.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obverix.xuanyuan.activity.ManageOrderDetailActivity;

import java.io.Serializable;

class OrderItemClickListener implements AdapterView.OnItemClickListener{
	OrderItemClickListener(MyOrderApprovalFragment aFragment){
		fragment = aFragment;
	}	
	final MyOrderApprovalFragment fragment;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), ManageOrderDetailActivity.class);
		// position indexes orderList directly, and the order must be Serializable to go into the
		// Intent extra.
		intent.putExtra("order", (Serializable) fragment.orderList.get(position));
		intent.putExtra("isCheck", true);
		fragment.startActivityForResult(intent, 1111);
	}
}
