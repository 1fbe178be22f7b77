/*
 * On click, searches messages when the search box holds non-blank text, and otherwise reloads the
 * full message list; input that is only whitespace counts as empty.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.View;

import com.obverix.xuanyuan.util.LogUtil;

class SearchClickListener implements View.OnClickListener {
	ChatListFragment fragment;
	
	SearchClickListener(ChatListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if(!"".equals(fragment.searchInput.getText().toString().trim())){
			fragment.searchMessages();
		}else{
			LogUtil.e(fragment.LOG_TAG, "onClick--->");
			fragment.loadMessageList();
		}
	}

}
