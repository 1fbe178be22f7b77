/*
 * Click handler for the header toggle button. It starts or pauses the download of the fragment's
 * selected city, and does nothing while no city is selected.
 */
package elmenix.obverix.xuanyuan.setting;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	final OfflinemapFragment fragment;
	
	DownloadClickListener(OfflinemapFragment recordFragment) {
		fragment = recordFragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.toggleDownload(fragment.selectedElement);
	}
}
