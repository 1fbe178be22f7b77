/*
 * Runs when the location client posts a message, and tries to pick the city the header should
 * show. It acts only while no city is selected and the fix has an address. The located city is
 * searched in the offline map, and only its first match is used. If the offline map already holds
 * update info with the same city ID, that record becomes the selected element. Otherwise a fresh
 * element is built from the search record, with status 0 and the record size as both size and
 * server size. The header is then redrawn. The message contents are not read; the location comes
 * from the fragment's client.
 */
package elmenix.obverix.xuanyuan.setting;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

class CityLocateHandler  extends Handler {
	final OfflinemapFragment fragment;
	
	CityLocateHandler(OfflinemapFragment recordFragment) {
		super();
		fragment = recordFragment;
	}

	@Override
    public void handleMessage(Message msg) {
		LogUtil.d(fragment.LOG_TAG, "----handleMessage-----START");
		super.handleMessage(msg);
		BDLocation location = fragment.locationClient.getLocation();
		String cardressStr = location.getAddrStr();
		// Once a city is selected, later location messages change nothing. A fix without an
		// address leaves the header showing the locating text.
		if (fragment.selectedElement == null && !StringUtil.isEmptyString(cardressStr)) {
			ArrayList<MKOLSearchRecord> records  = fragment.offlineMap.searchCity(location.getCity());
			if (records != null && records.size() > 0) {
				MKOLSearchRecord record = records.get(0);
				ArrayList<MKOLUpdateElement> elementList = fragment.offlineMap.getAllUpdateInfo();
				MKOLUpdateElement curUpdateElement = null;
				boolean have = false;
				if (elementList != null) {
					for (MKOLUpdateElement element : elementList) {
						// Records are matched by city ID only; the first match stops the scan.
						if (element.cityID == record.cityID) {
							have = true;
							curUpdateElement = element;
							break;
						}
					}
				}
				if (have) {
					fragment.selectedElement = curUpdateElement;
				} else {
					fragment.selectedElement = new MKOLUpdateElement(); 
					fragment.selectedElement.cityID = record.cityID;
					fragment.selectedElement.cityName = record.cityName;
					fragment.selectedElement.size = record.size;
					fragment.selectedElement.status = 0;
					fragment.selectedElement.serversize = record.size;
				}
				fragment.refreshView();
			}
			LogUtil.d(fragment.LOG_TAG, "----handleMessage-----END");
		}
	}
}
