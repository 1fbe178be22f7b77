/*
 * Long-press listener that switches the store fragment into multi-select mode, clears any earlier
 * selection in the adapter, and broadcasts MAINTAB_ENTERSTOREMODE.
 */
package elmenix.obverix.xuanyuan.store;

import android.view.View;
import android.widget.AdapterView;

class StoreItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MainStoreFragment fragment;
	StoreItemLongClickListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View v,int position, long id) {
		// 长按进入门店选择模式
		this.fragment.selectStoreMode = true;
		if (this.fragment.adapter != null) {
			this.fragment.adapter.setSelectStoreMode(true);
			this.fragment.adapter.resetSelectStores();
		}
		this.fragment.sendBroadCast("MAINTAB_ENTERSTOREMODE");
		// Returning false reports the long click as not handled.
		return false;
	}
}
