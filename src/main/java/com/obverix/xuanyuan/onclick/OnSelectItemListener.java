package com.obverix.xuanyuan.onclick;

public interface OnSelectItemListener {

	/**
	 * Called with the id of the item chosen in the list.
	 */
	void onSelectItem(String id);
}
