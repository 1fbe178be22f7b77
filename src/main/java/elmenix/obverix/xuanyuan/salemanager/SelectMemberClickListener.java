/*
 * Click handler that opens the single-contact picker for choosing a member. It is launched through
 * the visit record fragment, so that fragment receives the result under request code 100.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;

class SelectMemberClickListener implements View.OnClickListener {
	final VisitRecordFragment fragment;
	
	SelectMemberClickListener(VisitRecordFragment recordFragment) {
		fragment = recordFragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择成员");
		intent.putExtra("CONTACTSINGLE_DATAFROM", 1);
		fragment.startActivityForResult(intent, 100);
	}
		
	
}
