package com.obverix.xuanyuan.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches the conversations and hides the keyboard. The action is left
 * unconsumed, so the editor's default handling still runs.
 */
class ChatListEditorActionListener implements TextView.OnEditorActionListener {
	private final ChatListActivity activity;

	ChatListEditorActionListener(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.searchResult();
			activity.hideSoftKeyBoard();
		}
		return false;
	}
}
