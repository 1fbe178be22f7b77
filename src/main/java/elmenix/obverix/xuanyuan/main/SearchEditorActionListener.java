/*
 * Runs a message search and hides the keyboard when the keyboard's search action fires or when
 * Enter is released.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	ChatListFragment fragment;
	
	SearchEditorActionListener(ChatListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.searchMessages();
			fragment.hideKeyboard();
		} else if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Action 1 is KeyEvent.ACTION_UP, so a hardware Enter searches once on release rather
			// than on both press and release.
			if (1 == event.getAction()) {
				fragment.searchMessages();
				fragment.hideKeyboard();
			}
		}
		return false;
	}

}
