/*
 * Shows the stores passed in by the launching intent as markers on a Baidu map, next to the
 * device's live position. onCreate reads the store list, sets up a location client, then builds
 * the map. Tapping a marker fills one shared detached view with that store and shows it as an info
 * window. Position fixes arrive through the listener and move the map's my-location marker. The
 * client is started in onResume and stopped in onPause.
 */
package com.obverix.xuanyuan.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class MTLocation extends Activity implements View.OnClickListener {
	/**
	 * Bundle key under which each marker keeps its index into mStorelist.
	 */
	private static final String OVERLAYITEM_POSITION = "OVERLAYITEM_POSITION";
	
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();

	MapView mMapView;
	private ImageButton imageButtonBack;
	private ImageButton imageButtonLocation;
	private LayoutInflater inflater;
	View shop_content_view;
	ArrayList<Store> mStorelist = new ArrayList<Store>();

	private XuanyuanApplication app;
	BaiduMap mMapController;

	/**
	 * Expects the intent extras to hold a list of store lists under "Maplist" and keeps only the
	 * first inner list; missing extras or an empty outer list throws here.
	 */
	private void getShop() {
		@SuppressWarnings({ "unchecked" })
		ArrayList<ArrayList<Store>> stores = (ArrayList<ArrayList<Store>>) this
				.getIntent().getExtras().getSerializable("Maplist");
		mStorelist = stores.get(0);
	}

	private void initView() {
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(this);
		imageButtonLocation = (ImageButton) findViewById(R.id.imageButtonLocation);
		imageButtonLocation.setOnClickListener(this);
		inflater = getLayoutInflater();
		// Inflated with no parent and never attached; it is only turned into bitmaps for info
		// windows, and the same view is reused for every store.
		shop_content_view = inflater.inflate(
				R.layout.shop_information_view_overlay, null);
	}

	final void refreshViewByStore(View view, Store store) {
		((TextView)view.findViewById(R.id.shop_inf_view_name)).setText(store.getName());
		((TextView)view.findViewById(R.id.shop_inf_view_address)).setText(store.getAddress());
		((ImageView)view.findViewById(R.id.store_type_bubble_view)).setImageResource(ImageUtils.getStoreTypeImageId(store.getType(), store.isActivated()));
		// The view is detached, so it must be measured and laid out by hand to get a non-zero size
		// before fromView draws it into a bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
	
	private void setMap() {
		mMapView = (MapView) findViewById(R.id.mapview_mt_locaton);
		mMapController = mMapView.getMap();
		mMapController.setMyLocationEnabled(true);
		// NORMAL mode leaves the camera still as the position changes, true shows the heading, and
		// null keeps the default position icon.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		mMapController.setMyLocationConfigeration(config);
		mMapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng location) {
				// Tapping empty map closes any open store window.
				mMapController.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		// One descriptor is shared by every marker.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.bg_shopmap);

		for (int i = 0; i < mStorelist.size(); i++) {
			// getLocation() holds longitude at index 0 and latitude at index 1, so the pair is
			// swapped for LatLng; for example, {116.4, 39.9} becomes latitude 39.9, longitude
			// 116.4.
			LatLng point = new LatLng(mStorelist.get(i).getLocation()[1],
					mStorelist.get(i).getLocation()[0]);
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().position(point).icon(bd)
					.zIndex(9);
			Marker marker = (Marker) (mMapController.addOverlay(option));
			// Each marker carries its list index, which the click listener uses to find its store,
			// so mStorelist must keep the same order after the markers are added.
			Bundle b = new Bundle();
			b.putInt(OVERLAYITEM_POSITION, i);
			marker.setExtraInfo(b);
		}
		
		mMapController.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				Bundle b = marker.getExtraInfo();
				int iPos = b.getInt(OVERLAYITEM_POSITION);
				Store store = mStorelist.get(iPos);
				// Refills the shared view with this store and lays it out again before it is
				// snapshotted into a bitmap below.
				refreshViewByStore(shop_content_view, store);
				LatLng ll = new LatLng(store.getLocation()[1], store.getLocation()[0]);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mMapController.hideInfoWindow();
					}
				};
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(shop_content_view);
				// The window is a bitmap of the view, so widgets inside it cannot be clicked; any
				// tap on it just hides it.
				InfoWindow mInfoWindow = new InfoWindow(bitmap, ll, -47, listener);
				mMapController.showInfoWindow(mInfoWindow);
				// Returning true marks the marker tap as handled.
				return true;
			}
		});
		shop_content_view.setVisibility(View.GONE);

		toCenterPoint();
	}

	// 手动请求
	private void testUpdateClick() {
		mLocClient.requestLocation();
	}

	// 中心点
	private void toCenterPoint() {
		// Centres at zoom 19 only when the application holds a cached location; otherwise the map
		// keeps its current view. Either way, a fresh fix is then requested.
		if (app.getLocation() != null) {
			double centerlongitude = app.getLocation().getLongitude();
			double centerLatitude = app.getLocation().getLatitude();
			LatLng cenpt = new LatLng(centerLatitude, centerlongitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cenpt, 19);
			mMapController.setMapStatus(u);
		}
		testUpdateClick();
	}

	@Override
	public void onClick(View v) {
		if (v == imageButtonBack) {
			finish();
		} else if (v == imageButtonLocation) {
			toCenterPoint();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_location);
		app = (XuanyuanApplication) getApplication();
		initView();
		// initView and getShop must run before setMap, which reads shop_content_view and
		// mStorelist.
		getShop();

		// 定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a fix every 3000 ms in bd09ll coordinates, which the map's LatLng values also
		// use.
		option.setScanSpan(3000);
		mLocClient.setLocOption(option);

		setMap();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mMapController.setMyLocationEnabled(false);
		// Setting the map view to null makes any later listener callbacks return early.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Updates stop while the screen is paused and restart in onResume, so fixes arrive only
		// while it is visible.
		mMapView.onPause();
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {

		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops fixes that arrive after onDestroy has cleared mMapView.
			if (location == null || location == null || mMapView == null) {
				return;
			}

			// Each fix moves only the my-location marker; the camera is not moved here.
			MyLocationData locData = new MyLocationData.Builder()
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mMapController.setMyLocationData(locData);
			LogUtil.d("loctest",String.format("before: lat: %f lon: %f", location.getLatitude(),location.getLongitude()));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
