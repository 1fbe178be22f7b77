/*
 * Fetches the chat groups from the server on a background thread through EMGroupManager; an
 * EaseMobException is only printed, so a failure goes unreported.
 */
package elmenix.obverix.xuanyuan.main;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupSyncThread extends Thread {

	final ChatTypeListener typeListener;

	GroupSyncThread(ChatTypeListener chatTypeListener) {
		this.typeListener = chatTypeListener;
	}

	@Override
	public void run() {
		super.run();
		try {
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch(EaseMobException e) {
			e.printStackTrace();
		}
	}
	
}
