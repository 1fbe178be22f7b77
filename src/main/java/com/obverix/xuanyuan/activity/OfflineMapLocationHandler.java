/*
 * Handler that, on any message, reads the latest location from the activity's location client. If
 * no city has been chosen yet, it resolves the offline package for the located city into the
 * activity's currentCityInfo and redraws the header. The message's contents are never read. After
 * currentCityInfo has been set, later messages only log.
 */
package com.obverix.xuanyuan.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

class OfflineMapLocationHandler extends Handler {

	final OfflineMapActivity activity ;
	
	OfflineMapLocationHandler(OfflineMapActivity activity){
		super();
		this.activity = activity;
		
	}
	@Override
	public void handleMessage(Message msg) {
		LogUtil.d(OfflineMapActivity.LOG_TAG, "----handleMessage-----START");
		super.handleMessage(msg);
		BDLocation locData = activity.locationClient.getLocation();
		String curCity = locData.getAddrStr();
		// An address string must be present, but the search itself uses the city name from the
		// same fix.
		if (activity.currentCityInfo == null && !StringUtil.isEmptyString(curCity)) {
			
			ArrayList<MKOLSearchRecord> records = activity.mOffline
					.searchCity(locData.getCity());
			if (records != null && records.size() > 0) {
				// Only the first search hit is used. The loop then looks for an existing download
				// entry with the same city ID, so the header shows real progress when there is
				// one.
				MKOLSearchRecord local = records.get(0);
				boolean isFind = false;
				MKOLUpdateElement found = null;
				ArrayList al = activity.mOffline.getAllUpdateInfo();
				if (al != null) {
					for (Iterator iterator = al.iterator(); iterator.hasNext();) {
						MKOLUpdateElement updateItem = (MKOLUpdateElement) iterator
								.next();
						if (updateItem.cityID == local.cityID) {
							isFind = true;
							found = updateItem;
							break;
						}
					}
				}
				
				if(isFind){
					activity.currentCityInfo = found;
				}else{
					// When there is no download entry, a placeholder with status 0 is built. Both
					// size and serversize take the search record's size, so the header shows the
					// full package size.
					activity.currentCityInfo = new MKOLUpdateElement() ;
					activity.currentCityInfo.cityID= local.cityID;
					activity.currentCityInfo.cityName = local.cityName;
					activity.currentCityInfo.size= local.size;
					activity.currentCityInfo.status= 0;
					activity.currentCityInfo.serversize = local.size;
					
				}
				activity.updateCurrentCityInfo();
			}
			
			LogUtil.d(OfflineMapActivity.LOG_TAG, "----handleMessage-----END");
		}
	}
	
}
