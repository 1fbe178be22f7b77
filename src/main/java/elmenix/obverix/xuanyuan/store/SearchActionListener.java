/*
 * Turns the search box's IME search action, or an Enter key-down, into a keyword search on
 * MainStoreFragment. The text is normalized and split on single spaces into keys. It is sent with
 * refreshing set, so a new Page(0, 25) is requested, and the keyboard is then hidden. The return
 * value tells the editor whether the event was consumed.
 */
package elmenix.obverix.xuanyuan.store;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
        final MainStoreFragment fragment;

        SearchActionListener(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;  
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                // Runs of two or more spaces collapse to one, and then a single trailing space is
                // dropped, e.g. "a   b " becomes "a b " and then "a b", which splits into
                // ["a","b"]; input of just " " becomes empty.
                String word = fragment.searchInput.getText().toString().replaceAll(" {2,}", " ");
                if(word.endsWith(" ")){
                	if(!" ".equals(word)){
                		word = word.substring(0, word.length() - 1);
                	}else{
                		word = "";
                	}
                }
                // Blank input returns false, leaving the event to default handling and sending no
                // search.
                if(word == null || word.trim().equals("")){
                	handled = false;
                }else{
					fragment.refreshing = true;
					fragment.search(word.split(" "));
					fragment.hideKeyboards();
				    handled = true;
                }
            }else if(event != null && 
            		((actionId == EditorInfo.IME_ACTION_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN)
            		|| (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))){
            	
            	// Reached only when the action id is not the IME search action, that is, for Enter
            	// key-down events; it repeats the same normalization and search.
            	String word = fragment.searchInput.getText().toString().replaceAll(" {2,}", " ");
                if(word.endsWith(" ")){
                	if(!" ".equals(word)){
                		word = word.substring(0, word.length() - 1);
                	}else{
                		word = "";
                	}
                }
                
                if(word == null || word.trim().equals("")){
                	handled = false;
                }else{
					fragment.refreshing = true;
					fragment.search(word.split(" "));
	                
					fragment.hideKeyboards();
                    handled = true;
                }

            }
            return handled;
        }
        
    }
