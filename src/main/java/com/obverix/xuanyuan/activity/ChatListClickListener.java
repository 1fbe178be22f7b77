package com.obverix.xuanyuan.activity;

import android.view.View;

/**
 * Search button of ChatListActivity: blank or whitespace-only input shows the whole list again,
 * other input searches.
 */
class ChatListClickListener implements View.OnClickListener {
	private final ChatListActivity activity;

	ChatListClickListener(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!"".equals(activity.mShareEditText.getText().toString().trim())) {
			activity.searchResult();
		} else {
			activity.showList();
		}
	}
}
