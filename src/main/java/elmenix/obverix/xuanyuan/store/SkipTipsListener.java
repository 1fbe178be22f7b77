/*
 * Negative-button handler for the location tips dialog: it cancels the dialog and then calls
 * disableTips, so later view builds skip the dialog.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.DialogInterface;

class SkipTipsListener implements DialogInterface.OnClickListener{
        final MainStoreFragment fragment;

        SkipTipsListener(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            fragment.disableTips();
        }
}
