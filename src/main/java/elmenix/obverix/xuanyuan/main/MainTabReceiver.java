/*
 * Receives main tab broadcasts and updates the tab UI according to the action string. It sets the
 * unread and pending-notice badges, the store mode, and whether the confirm button is enabled.
 * Only the five actions handled here have any effect, and all others are ignored.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.R;

class MainTabReceiver extends BroadcastReceiver {
	MainTabFragment fragment;
	
	MainTabReceiver(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("MAINTAB_REFRESHMESSAGECOUNT")) {
			// The message badge shows whenever the history fragment reports more than zero unread.
			// The history page is created lazily by the pager adapter, so it may not exist yet.
			if (fragment.chatHistoryFragment != null) {
				if (fragment.chatHistoryFragment.getUnreadCount() > 0) {
					fragment.messageBadge.setVisibility(View.VISIBLE);
				} else {
					fragment.messageBadge.setVisibility(View.GONE);
				}
			}
		} else if (intent.getAction().equals("MAINTAB_REFRESHSALE")) {
			// The sales badge follows hasPendingNotice. The sales page, if it has been created,
			// also refreshes its own badges.
			if (fragment.hasPendingNotice()) {
				fragment.salesBadge.setVisibility(View.VISIBLE);
			} else {
				fragment.salesBadge.setVisibility(View.GONE);
			}
			
			if (fragment.salesFragment != null) {
				fragment.salesFragment.refreshBadges();
			}
		} else if (intent.getAction().equals("MAINTAB_ENTERSTOREMODE")) {
			// Entering store mode selects the first tab and starts with confirm disabled and grey
			// until MAINTAB_STORECONFIRM arrives.
			fragment.inStoreMode = true;
			fragment.updateTabState(0);
			fragment.confirmButton.setEnabled(false);
			fragment.confirmButton.setTextColor(fragment.getResources().getColor(R.color.divider_color));
		} else if (intent.getAction().equals("MAINTAB_STORECONFIRM")) {
			// MAINTAB_STORECONFIRM and MAINTAB_STORECONFIRMNO switch the confirm button between
			// enabled with white text and disabled with divider-colored text.
			fragment.confirmButton.setEnabled(true);
			fragment.confirmButton.setTextColor(fragment.getResources().getColor(R.color.white));
		} else if (intent.getAction().equals("MAINTAB_STORECONFIRMNO")) {
			fragment.confirmButton.setEnabled(false);
			fragment.confirmButton.setTextColor(fragment.getResources().getColor(R.color.divider_color));
		}
	}
}
