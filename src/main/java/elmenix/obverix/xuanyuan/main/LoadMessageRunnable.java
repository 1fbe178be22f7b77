/*
 * Loads the user's message list from the DAO into the fragment and totals each item's new-message
 * count into unusedCount. It then signals refreshHandler with messageWhat so the list gets
 * rebuilt.
 */
package elmenix.obverix.xuanyuan.main;

import com.obverix.xuanyuan.message.MessageManagerListItem;
import com.obverix.xuanyuan.util.LogUtil;

class LoadMessageRunnable implements Runnable {
	ChatListFragment fragment;
	
	LoadMessageRunnable(ChatListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
    	fragment.messages = fragment.messageManagerDao.getMessageList(fragment.userId);
    	// Reset before summing; for example, items with 2, 0 and 3 new messages give 5.
    	fragment.unusedCount = 0;
    	for (MessageManagerListItem item: fragment.messages) {
    		fragment.unusedCount += item.getNewMsg();
    	}
    	LogUtil.e(fragment.LOG_TAG, "loadMessageRunnable end load");
    	fragment.refreshHandler.sendEmptyMessage(fragment.messageWhat);	
	}

}
