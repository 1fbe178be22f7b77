/*
 * Broadcast receiver that MainStoreFragment registers for three actions. It reloads the saved
 * store type and refreshes the list, cancels the duplicate-store selection, or confirms that
 * selection by submitting it. Each branch works directly on the fragment's package-private fields
 * and adapter.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obverix.xuanyuan.activity.SelectStoreTypeActivity;

class StoreTypeReceiver extends BroadcastReceiver {
        final MainStoreFragment fragment;

        StoreTypeReceiver(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("REFRESH_STORETYPE")){
        		//重新设置门店类型，加载门店。
        		fragment.storeType = SelectStoreTypeActivity.loadConfigFromSP(fragment.getActivity());
                // Setting refreshing makes the search request a new Page(0, 25) rather than the
                // current page.
                fragment.refreshing = true;
                fragment.search(null);
        	}else if(intent.getAction().equals("MAINTAB_CANCELSTOREMODE")){
        		// Cancel leaves selection mode and clears the adapter's selection without sending
        		// anything.
        		fragment.selectStoreMode = false;
        		if (fragment.adapter != null) {
					fragment.adapter.setSelectStoreMode(fragment.selectStoreMode);
					fragment.adapter.resetSelectStores();
				}
        	}else if(intent.getAction().equals("MAINTAB_CONFIRMSTOREMODE")){
        		// The submission reads the adapter's selected stores, so it must run before
        		// resetSelectStores clears them.
        		fragment.selectStoreMode = false;
        		if(fragment.adapter != null){
        			fragment.submitRepeatStores();
        			fragment.adapter.setSelectStoreMode(fragment.selectStoreMode);
        			fragment.adapter.resetSelectStores();
        		}
        	}
        }
}
