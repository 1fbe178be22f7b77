package com.obverix.xuanyuan.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches on every edit of ChatListActivity's search box; blank or whitespace-only input shows the
 * whole list again.
 */
class ChatListTextWatcher implements TextWatcher {
	private final ChatListActivity activity;

	ChatListTextWatcher(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!"".equals(s.toString().trim())) {
			activity.searchResult();
		} else {
			activity.showList();
		}
	}
}
