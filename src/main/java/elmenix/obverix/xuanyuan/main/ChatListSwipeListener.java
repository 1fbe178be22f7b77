/*
 * Reacts to swipe gestures on the chat list. The fragment's pendingCount holds the position of the
 * opened row, or -1 when no row is open. onOpened closes the other rows and records the position,
 * onClosed resets it, and taps on the front view read it to choose between opening the chat and
 * closing open rows. Deleting a row removes its messages from storage and from the in-memory list,
 * then broadcasts MAINTAB_REFRESHMESSAGECOUNT.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;

import com.obverix.xuanyuan.message.MessageManagerListItem;

class ChatListSwipeListener extends com.fortysevendeg.swipelistview.BaseSwipeListViewListener {

	final ChatListFragment chatListFragment;

	ChatListSwipeListener(ChatListFragment listFragment) {
		this.chatListFragment = listFragment;
	}


	@Override
	public void onClickBackView(int position) {
		super.onClickBackView(position);
		chatListFragment.listView.closeAnimate(position);
	}

	@Override
	public void onClickDelete(int position) {
		super.onClickDelete(position);
		MessageManagerListItem xmppMessage = chatListFragment.messages.get(position);
		// The peer id is stored in the fragment's peerId field, and the delete calls below read it
		// from there.
		chatListFragment.peerId = chatListFragment.getOtherUserId(xmppMessage);
		// Rows with peer id 88888888 only go to listView.closeAnimate. They are never deleted from storage or
		// from the list.
		if("88888888".equals(chatListFragment.peerId)) {
			chatListFragment.listView.closeAnimate(position);
		} else {
			chatListFragment.listView.closeAnimate(position);
			// The conversation entry and its message history are both deleted for the peer before
			// the row leaves the list.
			chatListFragment.messageManagerDao.deleteMessageList(chatListFragment.peerId);
			chatListFragment.messageManagerDao.deleteHistoryMsg(chatListFragment.peerId);
			chatListFragment.messages.remove(xmppMessage);
			chatListFragment.adapter.notifyDataSetChanged();
			// The deleted row was the open one, so the open marker is reset; otherwise the next
			// front tap would only close rows.
			chatListFragment.pendingCount = -1;
			Intent intent = new Intent();
			intent.setAction("MAINTAB_REFRESHMESSAGECOUNT");
			chatListFragment.getActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onClickFrontView(int position) {
		super.onClickFrontView(position);
		// Opens the chat only when no row is open. Otherwise the tap goes to listView.closeOpenedItems().
		if(-1 == chatListFragment.pendingCount) {
			chatListFragment.openChat(position);
			Intent intent = new Intent();
			intent.setAction("MAINTAB_REFRESHMESSAGECOUNT");
			chatListFragment.getActivity().sendBroadcast(intent);
		} else {
			chatListFragment.listView.closeOpenedItems();
		}
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
		super.onClosed(position, fromRight);
		chatListFragment.pendingCount = -1;
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		super.onOpened(position, toRight);
		chatListFragment.listView.closeOpenedItemsExcept(position);
		chatListFragment.pendingCount = position;
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
		super.onStartOpen(position, action, right);
	}
	
}
