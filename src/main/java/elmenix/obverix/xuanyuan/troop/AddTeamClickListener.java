/*
 * Add-team callback from the team list adapter that opens AddNewTeamActivity with the tapped index
 * under membIndex, started for result with request code 100; TroopManagerFragment's
 * onActivityResult only passes the result on to its superclass.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.Intent;

import com.obverix.xuanyuan.team.AddNewTeamActivity;
import com.obverix.xuanyuan.team.WrapTeamListAdapter;

class AddTeamClickListener implements WrapTeamListAdapter.OnClickAdd {

	final TroopManagerFragment fragment;
	
	AddTeamClickListener(TroopManagerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void OnClick(int index) {
		Intent intent = new Intent(this.fragment.getActivity(),AddNewTeamActivity.class);
		intent.putExtra("membIndex", index);
		this.fragment.startActivityForResult(intent, 100);
	}
}
