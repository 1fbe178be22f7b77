/*
 * Lets the user pick a store location on a Baidu map and name it, then returns the name,
 * coordinates and province, city and district to the caller. onCreate starts a location client,
 * draws markers for stores passed in the intent, and centers the map on a passed LOCATION_ADDRESS,
 * or else on the app's last known location. Each finished map move, and each tap on the
 * current-location button, records the map center in point and reverse-geocodes it. The result is
 * kept in res, and its street and street number replace the name text. The submit action checks
 * the name and packs point and res into the result intent.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class NewStoreAddressActivity extends CommonBaseActivity {
	
	EditText nameText;
	
    /**
     * Bundle key under which each marker stores the index of its store in mStorelist; the marker
     * click handler reads it back.
     */
    private final static String OVERLAYITEM_POSITION = "OVERLAYITEM_POSITION";
    private final static String TAG = "NewStoreAddressActivity";
    
    // 定位相关
    private LocationClient mLocClient;
    BaiduMap mMapController;
    
    View shop_content_view;
    
    /**
     * Coordinates as [latitude, longitude]. They are read from the LOCATION_ADDRESS extra in
     * toCenterPoint and rebuilt from point in handleRight before being returned under the same
     * key.
     */
    double mLocation[] = null;
    
    LatLng lastPoint = null;
	GeoCoder mSearch = null; // 搜索模块
	
	/**
	 * Latest reverse-geocode result; handleRight prefers its province, city and district over the
	 * device location's.
	 */
	ReverseGeoCodeResult res = null;
	
    ArrayList mStorelist = new ArrayList();
    /**
     * Map center last chosen by a finished map move or the current-location button. While it is
     * null, handleRight returns mLocation as it was received.
     */
    LatLng point = null;

	/**
	 * Cleared by the first location fix, so only that fix may recenter the map.
	 */
	boolean isFirstTime = true;
    private MyLocationListenner myListener = new MyLocationListenner(this);
    private NotifyLister mNotifyer = null;
    
	private MapView mMapView;
	
	/**
	 * Accepts a name that is not blank and whose untrimmed length is 2 to 40. For example " a" has
	 * length 2 and a non-blank trim, so it passes, while "a" fails and shows the toast.
	 */
	private boolean check(String name){
		
		boolean result = true;
		
		if (name == null || name.trim().equals("") || name.length() < 2 || name.length() > 40) {
			MTToast.toast(this, "请认真输入, 大于两个字符，小于40个字符!");
			result = false;
		}
		return result;
	}
	
	// 获得门店
	private void getStore() {

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The Maplist extra is a list whose first element is itself the list of Store
                // objects; any further elements are ignored.
                ArrayList list = (ArrayList) bundle.getSerializable("Maplist");
                if (list != null) {
                    mStorelist = (ArrayList<Store>) list.get(0);
                }
            }
        }
		
        // Inflated once without a parent and reused for every info window. It is turned into a
        // bitmap on each click, so it never has to be on screen.
        shop_content_view = this.getLayoutInflater().inflate(R.layout.shop_content, null);
		// With no stores, no markers or click listener are added and the map is not centered here;
		// setMap still centers it.
		if (mStorelist == null || mStorelist.size() == 0) {
			return ;
		}
		
        // 添加Overlay
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location);
		for (int i = 0; i < mStorelist.size(); i++) {
			
	        // Store.getLocation() holds longitude at index 0 and latitude at index 1, the reverse
	        // of mLocation.
	        LatLng ll = new LatLng(((Store)mStorelist.get(i)).getLocation()[1],
	        		((Store)mStorelist.get(i)).getLocation()[0]);
	        
	        MarkerOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9);
	        
	        Marker marker = (Marker) (mMapController.addOverlay(oo));
	        
	        Bundle bundle = new Bundle();
	        // The marker keeps its list index so the click handler can look the store up again.
	        bundle.putInt(OVERLAYITEM_POSITION, i);
	        marker.setExtraInfo(bundle);
		}

		mMapController.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				
                Bundle bundle = marker.getExtraInfo();
                final int position = bundle.getInt(OVERLAYITEM_POSITION);
                Store onclickStore = (Store) mStorelist.get(position);
                refreshViewByStore(shop_content_view, onclickStore);
                InfoWindow mInfoWindow = null;

                LatLng point = new LatLng(onclickStore.getLocation()[1], onclickStore.getLocation()[0]);

                // 点击弹出窗时将其隐藏
                OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick() {
						// 隐藏点击后的弹出窗
						mMapController.hideInfoWindow();
					}
				};
				
                // The refreshed view is copied into a bitmap, so later changes to the view do not
                // alter a window already shown; -47 is the window's y offset from the store's
                // position.
                BitmapDescriptor bd2 = BitmapDescriptorFactory.fromView(shop_content_view);
                mInfoWindow = new InfoWindow(bd2, point, -47, listener);
                mMapController.showInfoWindow(mInfoWindow);

                // Returning true marks the click as handled.
                return true;
			}
		});
		// 隐藏门店信息视图
		shop_content_view.setVisibility(View.GONE);

		// 居中显示
		toCenterPoint();
		return ;
	
	}
	
	private void init() {
		setRightInfo(R.drawable.ic_top_submit);
		nameText = (EditText) findViewById(R.id.name_editor);
		String name = getIntent().getStringExtra("name");
		if (name != null && !name.trim().equals("")) {
			nameText.setText(name);
		}
	}
	
	/**
	 * Fills the detached info-window view with the store's name, address and type icon, then
	 * measures it with unspecified size and lays it out at that size. Without this layout pass the
	 * detached view would have zero size when BitmapDescriptorFactory.fromView turns it into a
	 * bitmap.
	 */
	final void refreshViewByStore(View ov, Store store){
    	
    	TextView mShopNo = (TextView) ov.findViewById(R.id.phone_content);
    	TextView mShopName = (TextView) ov.findViewById(R.id.kuan_content);
    	ImageView m_image = (ImageView) ov.findViewById(R.id.store_icon);
    	
    	mShopNo.setText(store.getName());
    	mShopName.setText(store.getAddress());
    	
        m_image.setImageResource(ImageUtils.getStoreTypeImageId(store.getType(), false));
        
        ov.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ov.layout(0, 0, ov.getMeasuredWidth(), ov.getMeasuredHeight());
    }
    
	private void setMap() {
	
		// 定位功能地图显示初始化
		mMapController.setMyLocationEnabled(true);
		// 定位图层显示模式(定位模式, 是否允许方向, 自定义定位图标)
		mMapController.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		
		// 地图状态改变时的监听器
		mMapController.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// After each finished move, both fields take the new map center, and that center
				// is reverse-geocoded.
				lastPoint = arg0.target;
				point = arg0.target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0.target));
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		
		Drawable d = getResources().getDrawable(R.drawable.map_icon_location);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		
		// The status-change listener above calls mSearch, so it is created here, before
		// toCenterPoint below moves the map.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult map) {
				
				// res keeps any non-null result, even one with no address; the name text is only
				// replaced when the address is non-null.
				if (map != null) {
					res = map;
					if (map.getAddress() != null) {
						AddressComponent component = map.getAddressDetail();
						
						// Joins street and street number with no separator, so street "Main Rd"
						// and number "12" give "Main Rd12". A missing address detail, or both
						// parts empty, clears the name text.
						StringBuffer sb = new StringBuffer();
						if (component != null) {
							if (!StringUtil.isEmptyString(component.street)) {
								sb.append(component.street);
							}
							
							if (!StringUtil.isEmptyString(component.streetNumber)) {
								sb.append(component.streetNumber);
							}
						}
						
						nameText.setText(sb);
					}
				}
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});
		
		toCenterPoint();
	}
	
	/**
	 * Centers at zoom 19 on the LOCATION_ADDRESS extra, read as [latitude, longitude], and falls
	 * back to the app's last BDLocation. With neither, the map stays where it is. It then asks the
	 * location client for a fresh fix.
	 */
	private void toCenterPoint(){
		
		Intent intent = getIntent();
		if (intent != null) {
			
			mLocation = intent.getDoubleArrayExtra("LOCATION_ADDRESS");
			
			if (mLocation != null) {
				double lon = mLocation[1];
				double lat = mLocation[0];
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 19.0f);
				mMapController.setMapStatus(u);
			}else {
				
				if (app.getLocation() != null) {
					double lon = app.getLocation().getLongitude();
					double lat = app.getLocation().getLatitude();
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 19.0f);
					mMapController.setMapStatus(u);
				}
			};
			
		}else {
			
			if (app.getLocation() != null) {
				double lon = app.getLocation().getLongitude();
				double lat = app.getLocation().getLatitude();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 19.0f);
				mMapController.setMapStatus(u);
			}
			
		}
		
		mLocClient.requestLocation(); // 重新定位
	}

	/**
	 * With an invalid name nothing is returned and the screen stays open. Otherwise the result
	 * carries the name, LOCATION_ADDRESS as [latitude, longitude] and the region fields. These
	 * come from res when it has address detail and from the app location otherwise; if neither
	 * exists, the region extras are absent.
	 */
	@Override
	protected void handleRight() {
		String name = nameText.getText().toString();
		if (check(name)) {
			if (point != null) {
				mLocation = new double[2];
				mLocation[0] = point.latitude;
				mLocation[1] = point.longitude;
			}
			Intent intent = new Intent();
			intent.putExtra("name", name);
			if(res == null || res.getAddressDetail() == null){
				BDLocation location = app.getLocation();
				if(location != null){
					intent.putExtra("LOCATION_PROVIENCE", location.getProvince());
					intent.putExtra("LOCATION_CITY", location.getCity());
					intent.putExtra("LOCATION_DISTRACT", location.getDistrict());
				}
			}
			if(res != null && res.getAddressDetail() != null){
				intent.putExtra("LOCATION_PROVIENCE", res.getAddressDetail().province);
				intent.putExtra("LOCATION_CITY", res.getAddressDetail().city);
				intent.putExtra("LOCATION_DISTRACT", res.getAddressDetail().district);
			}
			
			intent.putExtra("LOCATION_ADDRESS", mLocation);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_new_store_address);
		setTitle(getIntent().getStringExtra("title"));
		
		init();
		
		// Recenters on the last fix given to the location layer and takes it as the chosen point.
		// When no location data has been set, the tap does nothing.
		View mCurrentLocation = findViewById(R.id.currentLocation);
		mCurrentLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyLocationData data = mMapController.getLocationData();
				if (data != null) {
					LatLng ll = new LatLng(data.latitude, data.longitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mMapController.animateMapStatus(u);
					
					lastPoint = ll;
					point = ll;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(lastPoint));
				}
			}
		});
		
		mMapView = (MapView) findViewById(R.id.bmapsView);
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with GPS, bd09ll coordinates as the map uses, and a fix every 3000
		// ms; each fix goes to myListener.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型
		option.setScanSpan(3000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// mMapController must be set before getStore and setMap, because both add to or move the
		// map.
		mMapController = mMapView.getMap();
		getStore();
		
		setMap();
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		mSearch.destroy();
		// 关闭定位图层
		mMapController.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		// Location updates stop while the screen is paused and restart in onResume.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public class MyLocationListenner implements BDLocationListener {
		
		final NewStoreAddressActivity activity;
		
		public MyLocationListenner(NewStoreAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (activity.isFinishing())
				return;
			
			MyLocationData locData = new MyLocationData.Builder().direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mMapController.setMyLocationData(locData);
			
			if (isFirstTime) {
				isFirstTime = false;
				if (mLocation == null) {
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mMapController.animateMapStatus(u);
				}
			}
			
			LogUtil.d("loctest", String.format("before: lat: %f lon: %f", location.getLatitude(), location.getLongitude()));
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	public class NotifyLister extends BDNotifyListener {
		
		final NewStoreAddressActivity activity;
		
		public NotifyLister(NewStoreAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onNotify(BDLocation mlocation, float distance) {
		}
	}
}
