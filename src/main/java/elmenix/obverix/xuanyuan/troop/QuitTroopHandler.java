/*
 * Response handler for a quit request that, when onData runs, clears the stored troop through
 * TroopHelper and shows a confirmation toast.
 */
package elmenix.obverix.xuanyuan.troop;

import android.app.Activity;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;

class QuitTroopHandler extends MTAsyncHttpResponseHandler {
    final TroopManagerFragment fragment;

    QuitTroopHandler(TroopManagerFragment troopManagerFragment, Activity activity) {
        // The activity goes to the superclass, while the fragment is kept for its app field and
        // its current activity.
        super(activity);
        fragment = troopManagerFragment;
    }

    @Override
    public void onData(String s) {
        // The response string is never inspected, so any delivered data counts as success.
        TroopHelper.getInstance(((TroopManagerFragment) fragment).app).clearTroop();
        MTToast.toast(fragment.getActivity(), "你已退出战队");
    }
}
