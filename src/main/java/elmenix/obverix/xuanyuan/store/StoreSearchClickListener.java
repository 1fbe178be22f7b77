/*
 * Search button listener that normalises the keyword text, splits it on single spaces into
 * keywords, starts a fresh search and hides the keyboard; blank input returns without searching.
 */
package elmenix.obverix.xuanyuan.store;

import android.view.View;

class StoreSearchClickListener implements View.OnClickListener {

	final MainStoreFragment fragment;
	
	StoreSearchClickListener(MainStoreFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// 替换多个连续空格为一个空格
		String keyword = this.fragment.searchInput.getText().toString().replaceAll(" {2,}", " ");
		
		// 去除末尾的一个空格
		if (keyword.endsWith(" ")) {
			// Example: "tea  shop " becomes "tea shop ", then "tea shop", and is searched as
			// ["tea", "shop"]; a leading space is kept and yields an empty first keyword.
			if (!" ".equals(keyword)) {
				keyword = keyword.substring(0, keyword.length() - 1);
			} else {
				keyword = "";
			}
		}
		if (keyword == null || keyword.trim().equals("")) {
			return;
		}
		this.fragment.refreshing = true;
		this.fragment.search(keyword.split(" "));
		this.fragment.hideKeyboards();
	}
}
