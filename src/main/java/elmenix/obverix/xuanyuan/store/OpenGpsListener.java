/*
 * Positive-button handler for the GPS prompt: it passes the fragment's host activity to
 * GpsUtils.openGPS.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.DialogInterface;

import com.obverix.xuanyuan.util.GpsUtils;

class OpenGpsListener implements DialogInterface.OnClickListener{
        final MainStoreFragment fragment;

        OpenGpsListener(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            GpsUtils.openGPS(fragment.getActivity());
        }
        
    }
