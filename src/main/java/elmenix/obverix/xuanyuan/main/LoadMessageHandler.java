/*
 * Runs on the given looper. When it gets the fragment's load-complete message, it broadcasts an
 * unread-count refresh and rebuilds the chat list adapter from the messages that
 * LoadMessageRunnable stored on the fragment.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obverix.xuanyuan.message.MessageManagerAdapter;
import com.obverix.xuanyuan.util.LogUtil;

class LoadMessageHandler extends Handler {
	ChatListFragment fragment;
	
	LoadMessageHandler(ChatListFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);				
		// Messages with any other what code are ignored.
		if(msg.what == fragment.messageWhat){
			// The broadcast needs a live activity, so it is skipped when the fragment is detached.
			if(fragment.getActivity() != null){
				Intent intent = new Intent("MAINTAB_REFRESHMESSAGECOUNT");
				fragment.getActivity().sendBroadcast(intent);
			}
			LogUtil.e(fragment.LOG_TAG, "loadMessageRunnableHandler -- >getActivity() = "+ fragment.getActivity() + "app = " + fragment.app);
			// A fresh adapter is bound each time, picking up whatever list fragment.messages now
			// refers to.
			fragment.adapter = new MessageManagerAdapter(fragment.getActivity(), fragment.messages, fragment.app);
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
			fragment.pendingCount = -1;
		}				
	}
}
