/*
 * Re-filters the chat list as the user types. After every edit it searches when the box has
 * non-blank text, and it reloads the full list once the box is cleared or holds only whitespace.
 */
package elmenix.obverix.xuanyuan.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.obverix.xuanyuan.util.LogUtil;

class SearchTextWatcher implements TextWatcher {
	ChatListFragment fragment;
	
	SearchTextWatcher(ChatListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(!"".equals(fragment.searchInput.getText().toString().trim())){
			fragment.searchMessages();
			}else{
				LogUtil.e(fragment.LOG_TAG, "addTextChangedListener--->");
				fragment.loadMessageList();
		}
	}

}
