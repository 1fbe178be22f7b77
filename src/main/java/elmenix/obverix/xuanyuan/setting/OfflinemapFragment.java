/*
 * Settings screen for offline map downloads: a header for the located city and a list of every
 * city the offline map tracks. onCreateView builds the view once, creates the offline map with
 * this fragment as its listener, and wires the list and the toggle button. Once onBaseResume
 * starts the location client, CityLocateHandler fills in the header city. Taps go to
 * toggleDownload, which starts, pauses or restarts a download and then replays the state callback
 * so the view updates. Pausing stops the selected download and location; detaching destroys the
 * offline map.
 */
package elmenix.obverix.xuanyuan.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.OfflineMapAdapter;
import com.obverix.xuanyuan.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OfflinemapFragment extends BaseFragment implements MKOfflineMapListener {
	
	/**
	 * Kept across view recreations so the layout and the offline map are set up only once.
	 */
	private View rootView = null;
	private ListView listView = null;
	private OfflineMapAdapter adapter = null;
	MKOfflineMap offlineMap = null;
	/**
	 * Raw list shared by the adapter and the item click listener; it is never null after
	 * onCreateView.
	 */
	List updateList = null;
	MTLocationClient locationClient;
	private CityLocateHandler locationHandler = new CityLocateHandler(this);

	private TextView cityNameView;
	private TextView statusView;
	/**
	 * City shown in the header; it stays null until CityLocateHandler selects one.
	 */
	MKOLUpdateElement selectedElement = null;
	
	
	/**
	 * 离线地图回调接口
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		
		//state表示的是city的Id
		MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
		// Here state carries a city ID; a city without update info is ignored.
		if (update != null) {
            // Only the header city is swapped for the fresh record; other cities update through
            // the list reload below.
            if (selectedElement != null && update.cityID == selectedElement.cityID) {
                selectedElement = update;
                refreshView();
            }
			
            updateList = offlineMap.getAllUpdateInfo();
    		if (updateList == null)
        		updateList = new ArrayList();
    		if (adapter != null)
    			adapter.setDatas(updateList);
	    }
	}
	
	@Override
	public void onBaseResume() {
		locationClient.start(locationHandler);
	}
	
	final void toggleDownload(MKOLUpdateElement update) {
        // 进行相应的处理
        if (null != update) {
        	// A finished city without an update (ratio 100, update false) is left alone. With
        	// ratio 100 and update true, the switch runs.
        	if (!(update.ratio == 100 && !update.update)) {
        		switch(update.status) {
        		case MKOLUpdateElement.UNDEFINED:
        			offlineMap.start(update.cityID);
        			break;
        		case MKOLUpdateElement.DOWNLOADING:
        			offlineMap.pause(update.cityID);
        			break;
        		case MKOLUpdateElement.WAITING:
        			offlineMap.pause(update.cityID);
        			break;
        		case MKOLUpdateElement.SUSPENDED:
        			offlineMap.start(update.cityID);
        			break;
        		case MKOLUpdateElement.FINISHED:
        			if (update.update) {
        				// The old data is removed before starting again, so the update is
        				// downloaded anew.
        				offlineMap.remove(update.cityID);
        				offlineMap.start(update.cityID);
        			}
        			break;
        		default:
        			break;
        		}
        		// Replays the callback so the header and the list show the new status right away.
        		onGetOfflineMapState(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, update.cityID);
        	}
        }
    }
	
	@Override
	public void onBasePause() {
		if (selectedElement != null) {
			// The download is paused while the screen is hidden. onBaseResume restarts only
			// location, not the download.
			offlineMap.pause(selectedElement.cityID);
			onGetOfflineMapState(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, selectedElement.cityID);
		}
		locationClient.stop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		offlineMap.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mt_setting_offlinemap,null);
			locationClient = this.app.getLocationClient();
			listView = (ListView) rootView.findViewById(R.id.listView_offlinemap);
			
			offlineMap = new MKOfflineMap();
	    	// Registers this fragment so onGetOfflineMapState receives download events.
	    	offlineMap.init(this);
	    	
			listView.setOnItemClickListener(new OfflineMapItemClickListener(this));
			cityNameView = (TextView) rootView.findViewById(R.id.offlinemap_cityName);
			statusView = (TextView) rootView.findViewById(R.id.offlinemap_status);
	    	updateList = offlineMap.getAllUpdateInfo();
	    	if (updateList == null)
	    		updateList = new ArrayList();

			rootView.findViewById(R.id.offlinemap_togle).setOnClickListener(new DownloadClickListener(this));
			// selectedElement is still null here, so the header shows the locating text.
			refreshView();
			adapter = new OfflineMapAdapter(getActivity());
			listView.setAdapter(adapter);
			adapter.setDatas(updateList);
		} else {
			// A view can have only one parent, so the cached view is detached before it is
			// returned again.
			container.removeView(rootView);
		}
		return rootView;
	}
	
	final void refreshView() {
		if (selectedElement != null) {
			// A ratio of 100 overrides the reported status with FINISHED, so a complete city shows
			// as done or as having an update.
			if (selectedElement.ratio ==100)
				selectedElement.status = MKOLUpdateElement.FINISHED;
            cityNameView.setText(selectedElement.cityName);
            switch(selectedElement.status) {
            case MKOLUpdateElement.UNDEFINED:
            	statusView.setTextColor(Color.rgb(51, 51, 51));
            	// Not yet downloaded: shows the server size in grey.
            	statusView.setText(OfflineMapAdapter.formatDataSize(selectedElement.serversize));
            	break;
            case MKOLUpdateElement.DOWNLOADING:
            	if (selectedElement.ratio == 100) {
            		if (selectedElement.update) {
            			statusView.setTextColor(Color.rgb(3, 121, 229));
            			statusView.setText("有更新包" + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
            		} else {
            			statusView.setText("已完成" + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
            		}
            		statusView.setTextColor(Color.rgb(51, 51, 51));
            		statusView.setText("已完成" + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
            		break;
            	}
            	statusView.setTextColor(Color.rgb(3, 121, 229));
            	// For example, ratio 40 shows "40%" followed by the downloaded size and the server
            	// size.
            	statusView.setText("正在下载" + selectedElement.ratio + "%" + OfflineMapAdapter.formatDataSize(selectedElement.size) + "/"
                        + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
            	break;
            case MKOLUpdateElement.FINISHED:
                // The update flag chooses the blue "update available" text over the grey "done"
                // text.
                if (selectedElement.update) {
                	statusView.setTextColor(Color.rgb(3, 121, 229));
                	statusView.setText("有更新包" + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
                } else {
                	statusView.setTextColor(Color.rgb(51, 51, 51));
                	statusView.setText("已完成" + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
                }
                break;
            case MKOLUpdateElement.WAITING:
            	// Waiting and paused states are shown in red; paused also shows downloaded size
            	// over server size.
            	statusView.setTextColor(Color.rgb(241, 0, 0));
            	statusView.setText("正在等待"+ OfflineMapAdapter.formatDataSize(selectedElement.serversize));
                break;
            case MKOLUpdateElement.SUSPENDED:
            	statusView.setTextColor(Color.rgb(241, 0, 0));
            	statusView.setText("已暂停" + OfflineMapAdapter.formatDataSize(selectedElement.size) + "/"
                        + OfflineMapAdapter.formatDataSize(selectedElement.serversize));
                break;
            default:
                break;
            }
        } else {
        	// No city has been located yet, so the status line is cleared.
        	cityNameView.setText("正在定位");
        	statusView.setText("");
        }
    }
}
