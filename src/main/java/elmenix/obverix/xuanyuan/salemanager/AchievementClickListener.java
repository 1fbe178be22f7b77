/*
 * Click handler that forwards each tap on its view to the host achievement fragment's
 * selectMember, passing nothing from the view itself.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.view.View;

class AchievementClickListener implements View.OnClickListener {
	final ManageAchivementFragment fragment;

	AchievementClickListener(ManageAchivementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.selectMember();
	}
}
