/*
 * Confirm-dialog callback that opens TroopTransferActivity for result with request code 100 from
 * the troop fragment, the same code AddTeamClickListener uses.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.Intent;

import com.obverix.xuanyuan.activity.TroopTransferActivity;

class TroopTransferCallback implements Clickable {

	final TroopManagerFragment fragment;
	
	TroopTransferCallback(TroopManagerFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick() {
		Intent intent = new Intent(this.fragment.getActivity(), TroopTransferActivity.class);
		this.fragment.startActivityForResult(intent, 100);
	}
}
