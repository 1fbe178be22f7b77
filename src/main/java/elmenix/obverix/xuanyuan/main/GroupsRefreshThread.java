/*
 * Fetches the chat group list from the server on a separate thread so the UI thread is not
 * blocked. A failure is only printed, so the caller is never told and relies on the user retrying.
 */
package elmenix.obverix.xuanyuan.main;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupsRefreshThread extends Thread {
	final ChatTypeListener chatTypeListener;

	GroupsRefreshThread(ChatTypeListener chatTypeListener) {
		this.chatTypeListener = chatTypeListener;
	}

	@Override
	public void run() {
		super.run();
		try {
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
