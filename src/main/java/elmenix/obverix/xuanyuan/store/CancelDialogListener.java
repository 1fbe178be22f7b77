/*
 * Negative-button handler for MainStoreFragment's GPS prompt; pressing it cancels the dialog and
 * does nothing else.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
        final MainStoreFragment fragment;

        CancelDialogListener(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
        
    }
