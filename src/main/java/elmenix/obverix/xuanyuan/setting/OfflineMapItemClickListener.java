/*
 * List click handler that toggles the download of the tapped row's city.
 */
package elmenix.obverix.xuanyuan.setting;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineMapItemClickListener implements AdapterView.OnItemClickListener {
	final OfflinemapFragment fragment;
	
	OfflineMapItemClickListener(OfflinemapFragment recordFragment) {
		fragment = recordFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on updateList holding the same records in the same order as the adapter's data.
		MKOLUpdateElement update = (MKOLUpdateElement) fragment.updateList.get(position);
		fragment.toggleDownload(update);
	}
}
