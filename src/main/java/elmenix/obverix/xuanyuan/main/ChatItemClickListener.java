/*
 * Opens the tapped chat row, then broadcasts MAINTAB_REFRESHMESSAGECOUNT so the main tab's
 * receiver re-checks the unread badge after the chat opens.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
	ChatListFragment fragment;
	
	ChatItemClickListener(ChatListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		fragment.openChat(position);
		Intent intent = new Intent();
		intent.setAction("MAINTAB_REFRESHMESSAGECOUNT");
		fragment.getActivity().sendBroadcast(intent);
	}
}
