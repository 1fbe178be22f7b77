/*
 * Receives each location fix from the location client, stores it on the owning activity, moves the
 * map's own-location marker, and decides whether the fix is good enough to update the check-in
 * distance. The activity's failCount field works as a progress counter shared with this listener.
 * A usable fix, or a check-in already recorded today, sets it to 6, which stops any further prompt
 * text. When the troop requires accuracy, each weak fix for a store that is not 农副产品 advances it
 * from 0 toward 6 and changes the check-in button text along the way.
 */
package com.obverix.xuanyuan.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Troop;

public class StoreDetailActivity$MyLocationListenner implements BDLocationListener
{

	/**
	 * Owning activity whose package-private fields this listener reads and writes directly.
	 */
	final StoreDetailActivity activity;

	public StoreDetailActivity$MyLocationListenner(StoreDetailActivity storedetailactivity)
	{
		super();
		activity = storedetailactivity;
	}

	@Override
	public void onReceiveLocation(BDLocation location)
	{
		if (location == null)
		{
			return;
		}
		// lastPoint is updated for every non-null fix, even a weak one, so centerToMap always uses
		// the latest raw position.
		activity.lastPoint=new LatLng(location.getLatitude(), location.getLongitude());
		MyLocationData locData = new MyLocationData.Builder()
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		activity.mMapController.setMyLocationData(locData);
		long lastCheckTime = activity.mDao
				.getLastCheckTimeByStoreId(activity.store.getId(),
						activity.app.getCurrentUserId());
		if (activity.isTodayChecked(lastCheckTime)) {
			// Setting 6 means later weak fixes skip the prompt branch below, because that branch
			// runs only while failCount is at most 5.
			activity.failCount = 6;
		}

		Troop troop = TroopHelper.getInstance(activity.app)
				.getTroop();

		if (troop != null && troop.isNeedAccuracy()) {
			// A fix counts as accurate when it is a GPS result (type 61) or its radius is at most
			// 30; only an accurate fix becomes currentLocation here.
			int errType = location.getLocType();
			//农副产品依旧走正常定位，其他店铺走高精度定位
			if(activity.store.getType().equals("农副产品")){
				activity.currentLocation = location;
				activity.updateDistance(location);
				activity.failCount = 6;
			}else{
				// 61: GPS 定位结果
				if (errType == 61
						|| location.getRadius() <= 30) {
					activity.currentLocation = location;
					activity.updateDistance(location);
					activity.failCount = 6;
				} else {
					// Worked sequence of weak fixes: counts 0 and 1 show the outdoor hint, 2 to 4
					// show the searching hint, and 5 shows the GPS question and moves to 6, after
					// which the button text is no longer changed here.
					if (activity.failCount <= 5) {
						if (activity.failCount == 5) {
							// 提示没有打开高精度
							activity.failCount += 1;
							activity.storeDetailCheckinLayout
									.setText("您确定在室外，开了GPS?");
						} else {
							if (activity.failCount == 0
									|| 1 == activity.failCount) {
								activity.storeDetailCheckinLayout
										.setText("哥，站在室外才能签到哦");
							} else {
								activity.storeDetailCheckinLayout
										.setText("正在努力确定您在哪");
							}
							activity.failCount += 1;
						}
					}
				}
			}
		} else {
			activity.currentLocation = location;
			activity.updateDistance(location);
			activity.failCount = 6;
		}
	}

	public void onReceivePoi(BDLocation bdlocation)
	{
	}
}
