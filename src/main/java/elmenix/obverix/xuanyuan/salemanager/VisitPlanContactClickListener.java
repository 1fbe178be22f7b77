/*
 * Opens the single-contact picker with a title extra and a data-source extra of 1. It starts the
 * picker from the fragment with request code 100, which VisitPlanFragment.onActivityResult handles
 * to switch the shown user.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;

class VisitPlanContactClickListener implements View.OnClickListener {
	final VisitPlanFragment fragment;

	VisitPlanContactClickListener(VisitPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择成员");
		intent.putExtra("CONTACTSINGLE_DATAFROM", 1);
		fragment.startActivityForResult(intent, 100);
	}
}
