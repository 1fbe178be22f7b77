/*
 * Item click listener for the store list: in selection mode it toggles the tapped store and
 * broadcasts whether more than one is now selected, otherwise it opens StoreDetailActivity with
 * that store as a Serializable extra.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obverix.xuanyuan.activity.StoreDetailActivity;

import java.io.Serializable;

class StoreItemClickListener implements AdapterView.OnItemClickListener {

	final MainStoreFragment fragment;
	
	StoreItemClickListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {

		// the first two list positions are not stores
		int index = pos - 2;
		// Rejects taps on the two leading rows (index below 0) and on rows past the last store;
		// for example, list position 2 maps to stores.get(0).
		if( index >= 0 && index < this.fragment.stores.size()){
			
			if (this.fragment.selectStoreMode) {
				if (this.fragment.adapter != null) {
					this.fragment.adapter.toggleSelectItem(pos-2);

					// Zero or one selected stores broadcasts MAINTAB_STORECONFIRMNO, two or more
					// broadcasts MAINTAB_STORECONFIRM.
					if (this.fragment.adapter.getSelectedStores().size() <= 1) {
						this.fragment.sendBroadCast("MAINTAB_STORECONFIRMNO");
					} else {
						this.fragment.sendBroadCast("MAINTAB_STORECONFIRM");
					}
				}
			} else {
				Intent storeDetail = new Intent(this.fragment.getActivity(), StoreDetailActivity.class);
				// The cast requires the stored object to implement Serializable, otherwise it
				// throws ClassCastException.
				storeDetail.putExtra("STORE_DETAIL", (Serializable) this.fragment.stores.get(pos - 2));
				this.fragment.startActivity(storeDetail);
			}
		}
	}
}
