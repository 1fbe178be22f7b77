/*
 * Screen that lists Baidu offline map packages and lets the user start, pause or update their
 * downloads. A header row shows the package for the city where the device is located.
 * OfflineMapLocationHandler fills currentCityInfo from a location fix. Clicks on list rows and on
 * the header both go through dealWithItemClick, which sends the engine command and then calls
 * onGetOfflineMapState to redraw the header and the list. The location client runs between
 * onResume and onPause, and the offline engine lives from onCreate to onDestroy.
 */
package com.obverix.xuanyuan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.OfflineMapAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.OfflineMapItemEntity;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends CommonBaseActivity implements
		MKOfflineMapListener {
	private ListView listView = null;
	private OfflineMapAdapter adapter = null;
	MKOfflineMap mOffline = null;
	/**
	 * Raw list of MKOLUpdateElement, one for each package the engine reports. Row clicks read from
	 * it by position, so it is always the same list that is passed to the adapter.
	 */
	List offlineItems = null;

	/**
	 * 定位SDK的核心类
	 */
	MTLocationClient locationClient;

	private TextView curCityTxt, curStatusTxt;
	/**
	 * The handler is built with this activity so that, once a location fix arrives, it can set
	 * currentCityInfo and refresh the header.
	 */
	private OfflineMapLocationHandler locHandler = new OfflineMapLocationHandler(OfflineMapActivity.this);


	/**
	 * 当前定位城市的离线地图信息
	 */
	MKOLUpdateElement currentCityInfo = null;

	@Override
	protected void handleRight() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_offline_map);
		setTitle("离线地图");

		locationClient = app.getLocationClient();
		listView = (ListView) this.findViewById(R.id.offline_list);
		mOffline = new MKOfflineMap();
		// The engine is initialised with this activity as its listener before any query below, so
		// download progress reaches onGetOfflineMapState.
		mOffline.init(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int pos,
					long id) {
				MKOLUpdateElement item = (MKOLUpdateElement) offlineItems
						.get(pos);
				dealWithItemClick(item);

			}
		});

		curCityTxt = (TextView) findViewById(R.id.offline_current_city_name);
		curStatusTxt = (TextView) findViewById(R.id.offline_current_city_status);

		offlineItems = mOffline.getAllUpdateInfo();
		// A null result becomes an empty list, so neither the adapter nor the position lookup ever
		// receives null.
		if(offlineItems==null){
			offlineItems = new ArrayList();
		}
		findViewById(R.id.offline_current_city_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dealWithItemClick(currentCityInfo);
			}
		});
		
		this.updateCurrentCityInfo();
		adapter = new OfflineMapAdapter(this);
		listView.setAdapter(adapter);
		adapter.setDatas(offlineItems);
	
	

	}


	/**
	 * Turns a package's status into an engine command. Status 0 (not downloaded) and status 3
	 * (stopped) start the download. Status 1 (downloading) and status 2 (waiting) pause it. Status
	 * 4 (finished) with an update removes the package and starts it again. A package at ratio 100
	 * with no update is ignored.
	 */
	final void dealWithItemClick(MKOLUpdateElement item) {
		if (item == null) {
			return;
		}
		if (item.ratio==100&&!item.update) {
			return;
		}

		switch (item.status) {
		case 0:// 未下载
			mOffline.start(item.cityID);
			break;
		case 1:// 正在下载
			mOffline.pause(item.cityID);
			break;
		case 2:// 等待下载
			mOffline.pause(item.cityID);
			break;
		case 3:// 已停止
			mOffline.start(item.cityID);

			break;
		case 4:// 已完成
		    if (item.update) {
		    	//更新
				mOffline.remove(item.cityID);
				mOffline.start(item.cityID);
		    }
				break;
		}
		// Redraws the header and the list right away instead of waiting for the engine's next
		// callback.
		onGetOfflineMapState(0, item.cityID);

	}

	@Override
	protected void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}

	// 离线地图的回调

	@Override
	public void onGetOfflineMapState(int type, int cityid) {
		// Fetches fresh state for this one city, then reloads the whole list so every row shows
		// its current ratio.
		MKOLUpdateElement item = mOffline.getUpdateInfo(cityid);
		if (item == null) {
			return;
		}
		// The header's element is swapped for the fresh one only when the change concerns the
		// located city.
		if (currentCityInfo != null&&item.cityID==currentCityInfo.cityID) {
			currentCityInfo = item;
			updateCurrentCityInfo();
		}

		offlineItems = mOffline.getAllUpdateInfo();
		if(offlineItems==null){
			offlineItems = new ArrayList();
		}
		if (adapter!=null) {
			adapter.setDatas(offlineItems);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// On leaving the screen, only the located city's download is paused and its header
		// redrawn; other packages are not paused here.
		if (currentCityInfo != null) {
			mOffline.pause(currentCityInfo.cityID);
			onGetOfflineMapState(0, currentCityInfo.cityID);
		}

		// Location updates run only while the screen is resumed; onResume restarts them with the
		// handler.
		locationClient.stop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		locationClient.start(locHandler);

	}


	final void updateCurrentCityInfo() {
		if (currentCityInfo == null) {
			curCityTxt.setText("正在定位");
			curStatusTxt.setText("");
			return;
		}
		
		// A full ratio sets status 4 on the shared element, so a finished package always ends up
		// in case 4 below, whatever status the engine reported.
		if(currentCityInfo.ratio==100){
			currentCityInfo.status =4 ;
		}
		
		curCityTxt.setText(currentCityInfo.cityName);
		// Text colours: dark grey for not downloaded or finished, blue for downloading or update
		// available, red for waiting or paused.
		switch (currentCityInfo.status) {
		case 0:
			curStatusTxt.setTextColor(Color.rgb(51, 51, 51));
			curStatusTxt.setText(OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
			break;
		case 1:
			if(currentCityInfo.ratio ==100 ){
				if(currentCityInfo.update){
					curStatusTxt.setTextColor(Color.rgb(3, 121, 229));
					curStatusTxt.setText("有更新包" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
				}else{
					curStatusTxt.setText("已完成" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
				}
				curStatusTxt.setTextColor(Color.rgb(51, 51, 51));
				curStatusTxt.setText("已完成" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
				
			}else{
				// Example: ratio 40 shows the label, then "40%", then the downloaded size, a slash
				// and the total server size, each formatted by formatDataSize.
				curStatusTxt.setTextColor(Color.rgb(3, 121, 229));
				curStatusTxt.setText("正在下载" + currentCityInfo.ratio + "%" + OfflineMapAdapter.formatDataSize(currentCityInfo.size) + "/" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
			}
			break;
		case 2:
			curStatusTxt.setTextColor(Color.rgb(241, 0, 0));
			curStatusTxt.setText("正在等待" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
			break;
		case 3:
			curStatusTxt.setTextColor(Color.rgb(241, 0, 0));
			curStatusTxt.setText("已暂停" + OfflineMapAdapter.formatDataSize(currentCityInfo.size) + "/" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
			break;
		case 4:
	       if(currentCityInfo.update){
						
			   curStatusTxt.setTextColor(Color.rgb(3, 121, 229));
			   curStatusTxt.setText("有更新包" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
	       }else{
									
				   curStatusTxt.setTextColor(Color.rgb(51, 51, 51));
				curStatusTxt.setText("已完成" + OfflineMapAdapter.formatDataSize(currentCityInfo.serversize));
				break;
	       }
		}
	}


	/**
	 * Starts the download by city ID from an OfflineMapItemEntity and tells the user with a toast;
	 * no list refresh is triggered here.
	 */
	public void start(OfflineMapItemEntity item) {
		int id = item.getCityId();
		mOffline.start(id);
		Toast.makeText(this, "开始下载离线地图. " + item.getCityName(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pauses the download by city ID and shows a toast; like start, it does not redraw the list.
	 */
	public void stop(OfflineMapItemEntity item) {
		int id = item.getCityId();
		mOffline.pause(id);
		Toast.makeText(this, "暂停下载离线地图. " + item.getCityName(),
				Toast.LENGTH_SHORT).show();
	}

}
