/*
 * Shows one store passed in the launching Intent, places it on a Baidu map, and drives a check-in
 * that is gated by distance. Location fixes arrive through the listener registered in onCreate,
 * which calls updateDistance. updateDistance and setValues both lead to updateEntryViews, which
 * reads the last local check-in time from StoreCheckDao. If a check-in exists for today, it
 * enables the task, inventory and car-order entries; otherwise it sets the check-in button
 * according to the live distance. checkin and updateCheckInStatus write the same DAO record when
 * the server reports success, so the screen state is always rebuilt from that record. onCreate
 * returns early when init finds no store, so no other setup runs without one.
 */
package com.obverix.xuanyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.StoreCheckDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CheckinDistance;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreCorr;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LocationUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.TroopUtils;
import com.obverix.xuanyuan.view.OnStoreTypeListener;
import com.obverix.xuanyuan.view.SelectStoreCorrectDialog;
import com.pwittchen.network.events.library.NetworkEvents;
import com.pwittchen.network.events.library.event.ConnectivityChanged;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreDetailActivity extends CommonBaseActivity implements
		OnClickListener, IWXAPIEventHandler {
	/**
	 * Key in each marker's extra Bundle that holds the marker's index in mStorelist; the marker
	 * click listener reads it back to find the store.
	 */
	private static final String OVERLAYITEM_POSITION = "OVERLAYITEM_POSITION";
	private static final int CAPTURE_DOOR_HEAD_REQUEST_CODE = 100;
	private static final int STOREDETAIL_ACTION_REQUEST = 1000;
	private static final int MAX_COUNT = 5;
	// 微信相关
	IWXAPI api;
	/**
	 * True once a check-in succeeds on this screen, or once a check-in for today is found locally
	 * or on the server; checkin then refuses a second request.
	 */
	boolean isCheckin;
	/**
	 * File name of the most recent map snapshot, passed to the check-in approval screen.
	 */
	String captureFileName;
	// 纠错
	private View correctInfoLayout = null;
	// 门店信息
	Store store;
	/**
	 * Stores drawn as markers; onCreate adds only the current store, so the single marker has
	 * index 0.
	 */
	ArrayList<Store> mStorelist = new ArrayList<Store>();
	// 任务中心
	private View storeTaskLayout = null;
	// 下单
	private View orderLayout = null;
	// 车销
	View carOrderLayout = null;
	// 上报库存
	private View reportInventoryLayout = null;
	// 签到按钮
	Button storeDetailCheckinLayout;
	// 签到提示
	private String checkInTips = null;
	// 网络异常视图
	private View networkErrView = null;
	// 新任务数量
	int newTaskNum = 0;
	/**
	 * Directory for saved map snapshots, set in onCreate from BucketHelper.
	 */
	String picPath = null;
	private File headPicFile = null;
	private String tempFileName = null;
	// DAO
	StoreCheckDao mDao = null;
	// 地图组件
	private MapView mMapView = null;
	BaiduMap mMapController;
	View shop_content_view = null;
	// 是否放大地图
	private boolean isScale;
	// 定位图标
	private ImageView locationView;
	private ImageView scaleView;
	private TextView storeDistanceTxt = null;
	private TextView storeDistanceTxt2 = null;
	/**
	 * Created together with the activity and bound to it; the listener writes lastPoint,
	 * currentLocation and failCount on this object.
	 */
	private StoreDetailActivity$MyLocationListenner myListener = new StoreDetailActivity$MyLocationListenner(this);
	/**
	 * Position of the latest fix; it stays null until the listener receives its first fix.
	 */
	LatLng lastPoint;
	/**
	 * Last fix accepted as accurate enough; while it is null, getDistance returns
	 * Integer.MAX_VALUE, which keeps check-in disabled.
	 */
	BDLocation currentLocation = null;
	private LocationClient mLocClient;
	private View commitView;
	private TextView badgeView;
	/**
	 * Weak-fix counter shared with the location listener: values 0 to 5 select the prompt text,
	 * and 6 means prompting has finished.
	 */
	int failCount = 0;

	/**
	 * Encodes the bitmap as PNG into memory; the bytes are already in the stream when the bitmap
	 * is recycled, so recycling after compress is harmless, but the caller must not use the bitmap
	 * afterwards when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Makes a per-request id by appending the current millisecond clock to the type, so "webpage"
	 * becomes "webpage" followed by those digits; a null type yields the digits alone.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 将自己位置定位到地图中心
	 */
	final void centerToMap() {
		// Zooms to level 19 around the latest fix, the same zoom that toCenterPoint uses for the
		// store.
		MapStatusUpdate target = MapStatusUpdateFactory.newLatLngZoom(
				lastPoint, 19.0f);
		mMapController.setMapStatus(target);
	}

	private void checkMission() {
		SharedPreferences sp = getSharedPreferences("STORE_DETAIL",
				Context.MODE_PRIVATE);
		sp.getBoolean("mission", false);
	}

	/**
	 * 签到逻辑
	 */
	private void checkin() {
		// This guard only covers the current activity instance; a repeat after reopening the
		// screen is governed by the local record and the server.
		if (isCheckin) {
			MTToast.toast(this, "您刚刚已经签到过");
		} else {
			RequestParams params = new RequestParams();
			params.put("user_id", app.getCurrentUserId());
			params.put("store_id", store.getId());

			TroopHelper th = TroopHelper.getInstance(app);
			// troop_id is sent only when a troop is present.
			if (th.getTroop() != null)
				params.put("troop_id", th.getTroopId());

			MTAsyncHttpResponseHandler mHandler = new MTAsyncHttpResponseHandler(
					this) {
				@Override
				public void onData(String data) {
					isCheckin = true;
					showRightDlg("签到成功");
					// On server success the local record is upserted: a stored time of 0 means no
					// row exists for this store and user, so one is inserted; otherwise the
					// existing row gets the device's current time.
					long lastCheckTime = mDao.getLastCheckTimeByStoreId(
							store.getId(), app.getCurrentUserId());
					long nowTime = System.currentTimeMillis();
					if (lastCheckTime == 0) {
						// first check and insert to db
						mDao.insertCheckInHistory(store.getId(), nowTime,
								app.getCurrentUserId());

					} else {
						// update last check time
						mDao.updateListMessage(store.getId(), nowTime,
								app.getCurrentUserId());
					}
					// Also records the time on the application object, separately from the
					// per-store DAO row.
					app.saveLastCheckInTime(nowTime);
					storeDetailCheckinLayout
							.setBackgroundResource(R.drawable.check_ed_btn_selector);
					storeDetailCheckinLayout.setText("已签到");
					storeDetailCheckinLayout.setClickable(false);
					// With the new record dated today, this call takes the checked-in branch,
					// unlocking the entries and asking for the task count and car-sale status.
					updateEntryViews(true);
				}
			};

			RestClient.getInstance(app).post(app.getApplicationContext(),
					"/checkin/save", params, mHandler);
		}
	}

	private String getCheckInButtonTips() {
		return "签到";
	}

	/**
	 * 获取店铺到当前签到位置的距离
	 * 
	 * @return 距离，未定位时为 Integer.MAX_VALUE
	 */
	private int getDistance() {
		// Store coordinates are held as [longitude, latitude], so index 1 is passed as latitude;
		// with no accepted fix the result is Integer.MAX_VALUE, which exceeds any threshold.
		int distance = Integer.MAX_VALUE;

		if (currentLocation != null) {
			distance = (int) LocationUtil.getDistance(
					currentLocation.getLatitude(),
					currentLocation.getLongitude(),
					store.getLocation()[1],
					store.getLocation()[0]);
		}

		return distance;
	}

	private int getDistanceByStoreTypeImageId(String type) {
		// Returns the check-in radius for a store type, in the same units as getDistance, which
		// the button text treats as metres. The default is 100 when the app has no CheckinDist
		// config. When the config exists, troop values replace the app-wide values if a troop is
		// available. 大卖场 uses the big value and every other type uses the small value, so with a
		// small value of 200 a convenience store allows check-in within 200.
		int distance = 100;
		CheckinDistance dist = app.getCheckinDist();
		TroopHelper th = TroopHelper.getInstance(app);
		if (dist != null) {
			if (th.isTroopAvailable()) {
				distance = th.getTroop().getSmall_distance();
				if (type.equals("大卖场")) {
					distance = th.getTroop().getBig_distance();
				}
			} else {
				distance = dist.getSmall();
				if (type.equals("大卖场")) {
					distance = dist.getBig();
				}
			}
		}
		return distance;
	}

	/**
	 * 获取任务数量
	 */
	private void getTaskNum() {
		// The gate uses the distance carried in the Store object, not the live fix, so this can
		// run even before any location arrives.
		if (store == null
				|| store.getDistance() > getDistanceByStoreTypeImageId(store
						.getType())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		params.put("storeId", store.getId());
		String troopId = TroopHelper.getInstance(app).getTroopId();
		// Without a troop id no request is sent and the badge is left unchanged.
		if (troopId != null) {
			params.put("troopId", troopId);
			RestClient.getInstance(app).get(app.getApplicationContext(),
					"/task/count/user/find", params,
					new GenAsyncHttpResponseHandler(this) {
						public void onSuccess(final String response) {
							super.onSuccess(response);
							// Only code 0 with a positive count shows the badge; a parse failure
							// leaves num at 0, so no badge appears, while a response that cannot
							// be parsed at all shows the network error toast.
							ResResult result = Util.genResResult(response);
							if (result != null) {
								if (result.getCode() == 0) {
									int num = 0;
									try {
										num = Util.genEntity(result.getData(),
												Integer.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (num > 0) {
										newTaskNum = num;
										showBadge();
									}
								}
							} else {
								MTToast.toast(StoreDetailActivity.this,
										"网络异常，请重试");
							}
						};

					});
		}
	}

	private void hideBadge() {
		// Resetting the count stops updateEntryViews from showing the badge again on its next
		// pass.
		newTaskNum = 0;
		badgeView.setVisibility(View.GONE);
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			// The store arrives as a Serializable extra under "STORE_DETAIL".
			store = (Store) intent.getSerializableExtra("STORE_DETAIL");
		}

		if (store == null) {
			MTToast.toast(this, "店铺信息为空，请重试");
			// finish does not stop execution, so onCreate checks store for null again and returns
			// before touching views that were never bound.
			finish();
		} else {
			TextView tv = (TextView) findViewById(R.id.store_detail_door);
			if (store.isActivated()) {
				tv.setText("进入门店");
			}

			// 纠错
			correctInfoLayout = findViewById(R.id.store_detail_correct_info);
			correctInfoLayout.setOnClickListener(this);
			// 店铺任务
			storeTaskLayout = findViewById(R.id.store_detail_task_layout);
			storeTaskLayout.setOnClickListener(this);
			// 下单
			orderLayout = findViewById(R.id.store_detail_order_layout);
			orderLayout.setOnClickListener(this);
			// 上报库存
			reportInventoryLayout = findViewById(R.id.store_detail_commit_info);
			reportInventoryLayout.setOnClickListener(this);
			// Kept disabled until updateEntryViews finds a check-in for today.
			reportInventoryLayout.setEnabled(false);
			carOrderLayout = findViewById(R.id.store_detail_car_order_layout);
			carOrderLayout.setOnClickListener(this);
			storeDetailCheckinLayout = (Button) findViewById(R.id.store_detail_checkin_layout);
			storeDetailCheckinLayout.setOnClickListener(this);
			// 门店距离
			storeDistanceTxt = (TextView) findViewById(R.id.store_detail_distance);
			storeDistanceTxt2 = (TextView) findViewById(R.id.store_detail_distance2);
			findViewById(R.id.txt_store_promotion).setOnClickListener(this);
			findViewById(R.id.txt_check_inventory).setOnClickListener(this);
			badgeView = (TextView) findViewById(R.id.newtask_num);
			initViews();
		}
	}

	// 初始化视图
	private void initViews() {
		setTitle(store.getName());
		((TextView) findViewById(R.id.store_detail_name)).setText(store
				.getName());
		((TextView) findViewById(R.id.store_detail_address2)).setText(store
				.getAddress());
	}

	/**
	 * 是否允许签到
	 * 
	 * @return true 允许 否则不允许
	 */
	private boolean isCouldChecked() {
		return app.isShouldCheckIn();
	}

	/**
	 * 是否要显示纠错按钮，目前总是显示
	 * 
	 * @param distance
	 * @return
	 */
	private boolean isShouldShowCrorrectStore(int distance) {
		boolean is = true;
		if (distance > app.getCorrectDistance()) {
		}
		return is;
	}

	/**
	 * Compares the calendar day of the stored time with today's day, as strings from DateUtil. A
	 * stored 0 means no record and gives false. For example, a record from 09:00 today checked at
	 * 15:00 gives true, and a record from late yesterday gives false.
	 */
	final boolean isTodayChecked(long lastCheckTime) {
		boolean is = false;
		if (0 != lastCheckTime) {
			long currentDt = System.currentTimeMillis();
			String ld = DateUtil.timestampToYMDay(lastCheckTime);
			String cd = DateUtil.timestampToYMDay(currentDt);
			// A stored time later than now, for example after the device clock was moved back,
			// counts as not checked in.
			if (ld != null && ld.equals(cd) && currentDt > lastCheckTime) {
				is = true;
			}
		}
		return is;
	}

	private void jumpToCarOrder() {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/order/sn/find", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						// The serial number comes back as a quoted JSON string, so the quotes are
						// stripped before it is passed on; jumpToOrder does the same for the plain
						// order screen.
						String orderSn = data.replace("\"", "");
						Intent intent = new Intent(StoreDetailActivity.this,
								StoreCarOrderActivity.class);
						intent.putExtra("ORDER_SN", orderSn);
						intent.putExtra("store", store);
						startActivity(intent);
					}
				});
	}

	/**
	 * 跳转到签到审批
	 */
	final void jumpToCheckInApproval() {
		// Needs an available troop and no check-in yet; the map snapshot is taken asynchronously,
		// and the next screen starts inside the callback.
		TroopHelper th = TroopHelper.getInstance(app);
		if (!th.isTroopAvailable()) {
			showToast("请加入战队后体验该功能");
		} else {
			if (isCheckin) {
				showToast("您已签到，无需提交签到审批");
			} else {
				// 截取当前地图
				mMapView.getMap().snapshot(new SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap bitmap) {
						// Each snapshot gets a fresh file name from BucketHelper and is written
						// under picPath.
						captureFileName = BucketHelper.getInstance(app)
								.genFilename();
						boolean isBitmapSaved = FileUtil.saveBitmapToJpg(
								bitmap, picPath, captureFileName);

						// The bitmap is recycled only after it has been saved successfully.
						if (isBitmapSaved) {
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}

						Intent i = new Intent(StoreDetailActivity.this,
								UploadCheckinApprovalActivity.class);
						// The extra key is spelled "captuerName", and the receiving screen has to
						// read exactly that key.
						i.putExtra("captuerName", captureFileName);
						i.putExtra("store", store);
						startActivity(i);
					}
				});
			}
		}
	}

	private void jumpToOrder() {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/order/sn/find", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						String orderSn = data.replace("\"", "");
						Intent intent = new Intent(StoreDetailActivity.this,
								StoreOrderActivity.class);
						intent.putExtra("ORDER_SN", orderSn);
						intent.putExtra("store", store);
						startActivity(intent);
					}
				});
	}

	final void missionFinish() {
		SharedPreferences sp = getSharedPreferences("STORE_DETAIL",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("mission", true);
		// commit writes the preference synchronously and sets "mission" in the STORE_DETAIL file.
		editor.commit();
	}

	final void refreshViewByStore(View dialog, Store store) {
		((TextView) dialog.findViewById(R.id.shop_name)).setText(store
				.getName());
		((TextView) dialog.findViewById(R.id.shop_address)).setText(store
				.getAddress());
		((ImageView) dialog.findViewById(R.id.store_icon))
				.setImageResource(ImageUtils.getStoreTypeImageId(
						store.getType(), store.isActivated()));
		// The info-window view is never attached to a window, so it is measured with UNSPECIFIED
		// specs and laid out at its natural size here; otherwise fromView would render a view of
		// zero size.
		dialog.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		dialog.layout(0, 0, dialog.getMeasuredWidth(),
				dialog.getMeasuredHeight());
	}

	final void save(int option) {
		RequestParams params = new RequestParams();
		// option is the correction type chosen in the dialog, sent as a string; the dialog
		// callback passes 1 or 2.
		params.put(StoreCorr.FieldNames.CORR_TYPE, String.valueOf(option));
		params.put(StoreCorr.FieldNames.STORE_ID, store.getId());
		params.put(StoreCorr.FieldNames.USER_ID, app.getCurrentUserId());

		TroopHelper th = TroopHelper.getInstance(app);
		if (th.isTroopAvailable()) {
			params.put("troop_id", th.getTroopId());
		}
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/corrstore/save", params,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						MTToast.toast(StoreDetailActivity.this, "纠错信息提交成功");
					}
				});
	}

	final void scaleMap() {
		// isScale true means the map fills the screen; this branch restores the normal height and
		// shows the sales entries and the bottom bar again.
		if (isScale) {
			isScale = false;
			findViewById(R.id.shop_pos_layout).setVisibility(View.GONE);
			findViewById(R.id.shop_sale_entry).setVisibility(View.VISIBLE);
			findViewById(R.id.store_detail_bottom_layout).setVisibility(
					View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapView
					.getLayoutParams();
			int height = (int) getResources().getDimension(
					R.dimen.big_map_height);
			params.height = height;
			mMapView.setLayoutParams(params);
		} else {
			isScale = true;
			findViewById(R.id.shop_pos_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.shop_sale_entry).setVisibility(View.GONE);
			findViewById(R.id.store_detail_bottom_layout)
					.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapView
					.getLayoutParams();
			// For the expanded state, the sales entries and bottom bar are hidden and the map
			// height becomes MATCH_PARENT.
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			mMapView.setLayoutParams(params);
		}
	}

	/**
	 * 初始化地图点,并定位用户到地图中心
	 */
	private void setUpMapView() {
		mMapController.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				MapStatusUpdateFactory.newLatLng(mapStatus.target);
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
		});
		// Must be on for the listener's setMyLocationData calls to draw the user's own position.
		mMapController.setMyLocationEnabled(true);
		// 添加地图点击事件
		mMapController.setOnMapClickListener(new OnMapClickListener() {
			/**
			 * 短按回调
			 */
			@Override
			public void onMapClick(LatLng point) {
				mMapController.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		// NORMAL mode with direction enabled and a null icon, which leaves the SDK's default
		// location marker in place.
		mMapController
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						null));
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.markpoint);
		// Adds one marker per store and stores its list index in the marker's extras, because the
		// click listener only receives the Marker.
		for (int i = 0; i < mStorelist.size(); i++) {
			LatLng point = new LatLng(mStorelist.get(i).getLocation()[1],
					mStorelist.get(i).getLocation()[0]);
			MarkerOptions options = new MarkerOptions().position(point)
					.icon(bdA).zIndex(9);
			Marker marker = (Marker) (mMapController.addOverlay(options));
			Bundle bundle = new Bundle();
			bundle.putInt(OVERLAYITEM_POSITION, i);
			marker.setExtraInfo(bundle);
		}
		mMapController.setOnMarkerClickListener(new OnMarkerClickListener() {
			/**
			 * 点击地标回调
			 */
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The stored index maps the clicked marker back to its Store; the store's view is
				// then refreshed and rendered into a bitmap for the InfoWindow.
				Bundle bundle = marker.getExtraInfo();
				int location = bundle.getInt(OVERLAYITEM_POSITION);
				final Store mystore = mStorelist.get(location);
				// 设置门店信息
				refreshViewByStore(shop_content_view, mystore);
				LatLng ll = new LatLng(mystore.getLocation()[1],
						mystore.getLocation()[0]);
				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						mMapController.hideInfoWindow();
					}
				};
				BitmapDescriptor infoWindow = BitmapDescriptorFactory
						.fromView(shop_content_view);
				// The y offset of -47 places the window above the marker point; clicking the
				// window hides it.
				InfoWindow mInfoWindow = new InfoWindow(infoWindow, ll, -47,
						listener);
				// 显示InfoWindow
				mMapController.showInfoWindow(mInfoWindow);
				mMapController.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		// The listener reads shop_content_view only when a marker is clicked, so inflating it
		// after the listener is registered still happens before any click can arrive.
		shop_content_view = LayoutInflater
				.from(this)
				.inflate(
						com.obverix.xuanyuan.R.layout.activity_store_detail_listitem_shop,
						null);
		// Centres on the store itself, since no fix exists yet at this point.
		toCenterPoint();
	}

	private void setValues() {
		// isShouldShowCrorrectStore returns true for every distance, so this branch always runs.
		if (isShouldShowCrorrectStore(getDistance())) {
			correctInfoLayout.setVisibility(View.VISIBLE);
			correctInfoLayout.setEnabled(true);
		} else {
			correctInfoLayout.setVisibility(View.INVISIBLE);
			correctInfoLayout.setEnabled(false);
		}
		// update checkin layout
		long lastCheckTime = mDao.getLastCheckTimeByStoreId(store.getId(),
				app.getCurrentUserId());

		// Marks the screen as checked in from the local record, and updateEntryViews(true) then
		// also triggers the server-side checks.
		if (isTodayChecked(lastCheckTime)) {
			// 今日已签到
			isCheckin = true;
		}
		updateEntryViews(true);

	}

	final void showBadge() {
		// Counts of 10 or more show as "N", so 12 shows "N" and 3 shows "3".
		if (newTaskNum >= 10) {
			badgeView.setText("N");
		} else {
			badgeView.setText(String.valueOf(newTaskNum));
		}
		badgeView.setVisibility(View.VISIBLE);
	}

	private void showUserGuide() {
		final ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.xuanyuan_user_guide, null);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final PopupWindow window = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setContentView(layout);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		layout.requestFocus();
		layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				window.dismiss();
				missionFinish();
				return false;
			}
		});
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				window.dismiss();
				missionFinish();
				return false;
			}
		});

		View inviteLayout = layout.findViewById(R.id.xy_user_guide_invite);
		inviteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg(null);
			}

		});

		window.showAtLocation((View) findViewById(R.id.activity_storedetail_scroller),
				Gravity.TOP, 0, 0);
	}

	/**
	 * 将店铺地点移动到地图中心
	 */
	private void toCenterPoint() {
		// Store location is [longitude, latitude], hence LatLng(y, x); a store without a location
		// leaves the map where it is.
		double[] location = store.getLocation();
		if (location != null) {
			double x = location[0];
			double y = location[1];
			MapStatusUpdate target = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(y, x), 19.0f);
			mMapController.setMapStatus(target);
		}
	}

	private void updateCarSaleEntry() {
		TroopHelper th = TroopHelper.getInstance(app);
		if (th.isTroopAvailable()) {
			Troop troop = th.getTroop();
			// Only troops with status 1 are queried; updateEntryViews has already disabled the
			// entry, so it stays off unless the server data equals "true", ignoring case.
			if (troop.getStatus() == 1) {
				RequestParams param = new RequestParams();
				param.put("userId", app.getCurrentUserId());
				param.put("troopId", troop.getId());
				RestClient.getInstance(app).get(app.getApplicationContext(),
						"/order/car/user/find", param,
						new GenAsyncHttpResponseHandler(this) {
							@Override
							public void onSuccess(final String response) {
								super.onSuccess(response);
								ResResult result = Util.genResResult(response);
								if (result != null) {
									if ("true"
											.equalsIgnoreCase(result.getData())) {
										carOrderLayout.setEnabled(true);
									}
								}
							}

						});
			}
		}
	}

	/**
	 * 更新签到布局
	 * 
	 * @param isCanChecked
	 *            是否可以签到
	 * @param distance
	 *            店铺距离当前位置的距离
	 */
	private void updateCheckInLayout(boolean isCanChecked, int distance) {
		long lastCheckTime = mDao.getLastCheckTimeByStoreId(store.getId(),
				app.getCurrentUserId());
		// There are three button states: checked in today (grey "已签到", not clickable), allowed
		// (clickable with checkInTips and the z_button background), or too far or not located
		// (grey with a message chosen from getDistance).
		if (isTodayChecked(lastCheckTime)) {
			storeDetailCheckinLayout
					.setBackgroundResource(R.drawable.check_ed_btn_selector);
			storeDetailCheckinLayout.setClickable(false);
			storeDetailCheckinLayout.setText("已签到");
			storeDetailCheckinLayout
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(
									R.dimen.checkin_txt_size));
		} else if (isCanChecked) {
			storeDetailCheckinLayout.setClickable(true);
			storeDetailCheckinLayout.setText(checkInTips);
			storeDetailCheckinLayout.setBackgroundResource(R.drawable.z_button);
			storeDetailCheckinLayout
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(
									R.dimen.checkin_txt_size));
		} else {
			storeDetailCheckinLayout.setClickable(false);
			storeDetailCheckinLayout
					.setBackgroundResource(R.drawable.check_ed_btn_selector);
			// Worked cases: Integer.MAX_VALUE with failCount 0 and a troop requiring accuracy
			// shows the outdoor hint; 1500 shows the kilometre message; 250 shows
			// "还有大约250米，请再近一些".
			int dist = getDistance();
			TroopHelper th = TroopHelper.getInstance(app);
			Boolean needAccuracy = false;
			if(th.isTroopAvailable() && th.getTroop().isNeedAccuracy()){
				needAccuracy = true;
			}
			if (dist == Integer.MAX_VALUE) {
				if (failCount == 0 || 1 == failCount) {
					if(needAccuracy){
						storeDetailCheckinLayout.setText("哥，站在室外才能签到哦");
					}else{
						storeDetailCheckinLayout.setText("正在努力确定您在哪");
					}
					
				} else {
					storeDetailCheckinLayout.setText("正在努力确定您在哪");
				}
			} else if (dist >= 1000) {
				storeDetailCheckinLayout.setText("千米之外，还远着呢~~");
			} else
				storeDetailCheckinLayout.setText("还有大约" + dist + "米，请再近一些");
		}
	}

	private void updateCheckInStatus() {
		TroopHelper th = TroopHelper.getInstance(app);
		if (!th.isTroopAvailable()) {
			return;
		}
		// Asks the server whether this user already checked in at this store today, sending user,
		// store and troop as one JSON "filter" parameter; it is sent only when a troop is
		// available and has an id.
		RequestParams params = new RequestParams();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", app.getCurrentUserId());
		map.put("store_id", store.getId());

		String troop_id = TroopHelper.getInstance(app).getTroopId();
		if (troop_id != null) {
			map.put("troop_id", troop_id);
			params.put("filter", Util.toJson(map));
			RestClient.getInstance(app).get(app.getApplicationContext(),
					"/checkin/today/store/find", params,
					new GenAsyncHttpResponseHandler(this) {
						public void onSuccess(final String response) {
							super.onSuccess(response);
							ResResult result = Util.genResResult(response);
							if (result != null) {
								if (result.getCode() == 0) {
									int num = 0;
									try {
										num = Util.genEntity(result.getData(),
												Integer.class);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									// A positive count writes the local record the same way
									// checkin does.
									if (num > 0) {
										isCheckin = true;
										long lastCheckTime = mDao
												.getLastCheckTimeByStoreId(
														store.getId(),
														app.getCurrentUserId());
										long nowTime = System
												.currentTimeMillis();
										if (lastCheckTime == 0) {
											// first check and insert to db
											mDao.insertCheckInHistory(
													store.getId(), nowTime,
													app.getCurrentUserId());
										} else {
											// update last check time
											mDao.updateListMessage(
													store.getId(), nowTime,
													app.getCurrentUserId());
										}
										app.saveLastCheckInTime(nowTime);
										storeDetailCheckinLayout
												.setBackgroundResource(R.drawable.check_ed_btn_selector);
										storeDetailCheckinLayout.setText("已签到");
										storeDetailCheckinLayout
												.setClickable(false);
										// The record is now dated today, so this call takes the
										// checked-in branch and does not call updateCheckInStatus
										// again, which prevents a request loop.
										updateEntryViews(true);
									}
								}
							} else {
								MTToast.toast(StoreDetailActivity.this,
										"网络异常，请重试");
							}
						};
					});
		}
	}

	final void updateDistance(final BDLocation location) {
		// Measures from this fix to the store's [longitude, latitude] position and formats the
		// result with LocationUtil for both distance labels.
		int distance = (int) LocationUtil.getDistance(location.getLatitude(),
				location.getLongitude(),
				store.getLocation()[1],
				store.getLocation()[0]);
		String val = LocationUtil.getDistance(distance);
		storeDistanceTxt.setText(val);
		storeDistanceTxt2.setText(val);
		// Passes false so that a fix, which arrives every 3000 ms, only recomputes the views and
		// sends no network requests.
		updateEntryViews(false);
	}

	/**
	 * 更新界面控件，包括按钮可点击性，及签到
	 * 
	 * @param isCheckTime
	 *            是否检查签到时间
	 */
	final void updateEntryViews(boolean isCheckTime) {
		long lastCheckTime = mDao.getLastCheckTimeByStoreId(store.getId(),
				app.getCurrentUserId());

		// The local DAO record decides the state: a check-in for today enables the store task,
		// inventory and category entries.
		if (isTodayChecked(lastCheckTime)) {
			// 今日已签到
			storeTaskLayout.setEnabled(true);
			reportInventoryLayout.setEnabled(true);
			findViewById(R.id.txt_check_inventory).setEnabled(true);
			// Car-order is disabled before updateCarSaleEntry asynchronously re-enables it, and
			// the task count is refreshed only when isCheckTime is true.
			if (isCheckTime) {
				carOrderLayout.setEnabled(false);
				updateCarSaleEntry();
				getTaskNum();
			}

			if (newTaskNum > 0) {
				showBadge();
			}
			updateCheckInLayout(true, 0);
		} else {
			// With no local check-in today, the server is asked in case the check-in was made
			// elsewhere; its answer arrives later and updates the views again.
			if (isCheckTime) {
				updateCheckInStatus();
			}

			storeTaskLayout.setEnabled(false);
			reportInventoryLayout.setEnabled(false);
			findViewById(R.id.txt_check_inventory).setEnabled(false);
			carOrderLayout.setEnabled(false);

			int dist = getDistance();
			int canCheckDist = getDistanceByStoreTypeImageId(store.getType());
			// Compares the live distance with the type threshold, so with a threshold of 100 a
			// distance of 80 enables the button and Integer.MAX_VALUE disables it.
			if (dist <= canCheckDist) {
				updateCheckInLayout(true, canCheckDist);
			} else {
				updateCheckInLayout(false, canCheckDist);
			}
		}

		// Both branches end with the correction button visible and enabled.
		correctInfoLayout.setVisibility(View.VISIBLE);
		correctInfoLayout.setEnabled(true);
	}

	/**
	 * 处理右边操作响应
	 */
	@Override
	protected void handleRight() {
		// Shows the up-arrow icon while the action menu is open; onActivityResult on RESULT_OK and
		// onResume both restore the down arrow.
		setRightInfo(R.drawable.store_detail_actiont_up);
		startActivityForResult(new Intent(this, StoreDetailActionActivity.class), 
				STOREDETAIL_ACTION_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case STOREDETAIL_ACTION_REQUEST:
				setRightInfo(R.drawable.xml_store_detai_action_dowm);
				// Action type 0 toggles the map size, 1 opens remarks for troops with status 1 or
				// 2, and 2 opens the correction dialog; a missing extra gives 0.
				switch (data.getIntExtra("STOREDETAIL_ACTION_TYPE", 0)) {
				case 0:// 初始化地图
					scaleMap();
					break;
				case 1:// 备注
					TroopHelper th = TroopHelper.getInstance(app);
					if (th.isTroopAvailable()
							&& (th.getTroop().getStatus() == 1 || th
									.getTroop().getStatus() == 2)) {
						Intent i = new Intent(this, StoreRemarkActivity.class);
						i.putExtra("store", store);
						startActivity(i);
					}else{
						showToast("请创建战队并且付费后使用该功能");
					}
					break;
				case 2:// 纠错
					SelectStoreCorrectDialog dlg = new SelectStoreCorrectDialog(
							StoreDetailActivity.this,
							new OnStoreTypeListener() {
								@Override
								public void onStoreTypeClick(String type) {
									// The dialog's type string is parsed as an int, so a
									// non-numeric value throws NumberFormatException. 0 opens the
									// correction screen, and 1 or 2 posts the choice through save.
									switch (Integer.parseInt(type)) {
									case 0:// 店铺纠错
										Intent i = new Intent(
												StoreDetailActivity.this,
												CorrectStoreInfoActivity.class);
										i.putExtra("store", store);
										startActivity(i);
										break;
									case 1:
										save(1);
										break;
									case 2:
										save(2);
										break;
									default:
										break;
									}

								}
							});
					// No break follows, so case 2 falls into default, which only breaks.
					dlg.showDlg();
				default:
					break;
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_detail_car_order_layout:
			TroopHelper troopHelper = TroopHelper.getInstance(app);
			if (troopHelper.getTroop() == null) {
				MTToast.toast(StoreDetailActivity.this, "请加入战队后体验该功能。");
			} else {
				int troopStatus = troopHelper.getTroop().getStatus();
				// Ordering requires troop status 1; other statuses only show a toast.
				if (1 == troopStatus) {
					jumpToCarOrder();
				} else {
					MTToast.toast(StoreDetailActivity.this, "您还未开通进销存，如需体验下单功能，请切换至体验账号。");
				}
			}
			break;
		case R.id.store_detail_order_layout:
			TroopHelper th = TroopHelper.getInstance(app);
			if (th.getTroop() == null) {
				MTToast.toast(StoreDetailActivity.this, "请加入战队后体验该功能。");
			} else {
				int troopStatus = th.getTroop().getStatus();
				if (1 == troopStatus) {
					jumpToOrder();
				} else {
					MTToast.toast(StoreDetailActivity.this, "您还未开通进销存，如需体验下单功能，请切换至体验账号。");
				}
			}
			LogUtil.log("--------------------------------");
			LogUtil.log("store distance err");
			LogUtil.log("--------------------------------");
			break;
		case R.id.store_detail_checkin_layout:// 签到
			// Whether a check-in may be sent at all is decided by the application object,
			// separately from the distance gate that controls whether the button is clickable.
			if (isCouldChecked()) {
				checkin();
			} else {
				MTToast.toast(StoreDetailActivity.this,
						"您当前签到过于频繁，请稍候重试");
			}
			LogUtil.log("--------------------------------");
			LogUtil.log("store distance ok");
			LogUtil.log("--------------------------------");
			break;
		case R.id.shop_googlemap_map:// 拍照
			// The camera writes me.jpg to external storage only when the SD card is mounted;
			// otherwise the intent carries no output file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (FileUtil.isSDCARDMounted()) {
				File f = new File(Environment.getExternalStorageDirectory(),
						"me.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			}
			startActivityForResult(intent, CAPTURE_DOOR_HEAD_REQUEST_CODE);
			break;
		case R.id.store_detail_correct_info:// 纠错
			// Requires an available troop that is VIP or primary; activated stores open the clerk
			// screen and other stores open the commit screen.
			if (TroopHelper.getInstance(app).isTroopAvailable()
					&& (TroopHelper.getInstance(app).isTroopVIP() || TroopHelper
							.getInstance(app).isTroopPrimary())) {
				if (store.isActivated()) {
					Intent intent1 = new Intent(this, StoreClerkActivity.class);
					intent1.putExtra("STORE", store);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(this, CommitStoreActivity.class);
					intent1.putExtra("STORE", store);
					startActivity(intent1);
				}
			} else {
				showToast("您当前战队是非付费战队，请付费后使用该功能！");
			}
			break;
		case R.id.store_detail_commit_info:// 上报库存
			if (TroopUtils.checkTroopStatus(app, this)) {
				Intent intent11 = new Intent(this, ReportInventoryActivity.class);
				intent11.putExtra("store", store);
				startActivity(intent11);
			}
			break;
		case R.id.store_detail_task_layout:// 店铺任务
			if (TroopHelper.getInstance(app).getTroop() == null) {
				MTToast.toast(StoreDetailActivity.this, "请加入战队后体验该功能。");
			} else {
				Intent intent111 = new Intent(this, StoreTaskListActivity.class);
				intent111.putExtra("storeId", store.getId());
				// Clears the new-task badge before the task list opens.
				hideBadge();
				startActivity(intent111);
			}
			break;
		case R.id.txt_check_inventory:// 查看品类
			if (TroopHelper.getInstance(app).getTroop() == null) {
				MTToast.toast(StoreDetailActivity.this, "请加入战队后体验该功能");
			} else {
				Intent intent1111 = new Intent(this, CheckSaleCatActivity.class);
				intent1111.putExtra("store", store);
				intent1111.putExtra("STORESALES_ACTION", 0);
				startActivity(intent1111);
			}
			break;
		case R.id.txt_store_promotion:// 上传品类信息
			TroopHelper th5 = TroopHelper.getInstance(app);
			if (th5.getTroop() == null) {
				MTToast.toast(StoreDetailActivity.this, "请加入战队后体验该功能");
			} else {
				Intent intent11111 = new Intent(this, UploadCatActivity.class);
				intent11111.putExtra("store", store);
				intent11111.putExtra("STORESALES_ACTION", 1);
				startActivity(intent11111);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_store_detail);
		setTitle("门店详情");
		setRightInfo(R.drawable.xml_store_detai_action_dowm);
		// init may call finish when the intent carries no store; the check below stops the rest of
		// setup in that case.
		init();// 初始化
		if (store == null) {
			return;
		}
		// 签到审批
		commitView = findViewById(R.id.dialog_google_map_commit);
		commitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToCheckInApproval();
			}
		});
		// 定位到当前位置
		findViewById(R.id.shop_pos2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						centerToMap();
					}
				});
		locationView = (ImageView) findViewById(R.id.shop_pos);
		locationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				centerToMap();
			}
		});
		findViewById(R.id.shop_scale2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						scaleMap();
					}
				});
		scaleView = (ImageView) findViewById(R.id.shop_scale);
		scaleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scaleMap();
			}
		});
		// 网络异常提示
		networkErrView = findViewById(R.id.ds_network_error);
		networkErrView.setVisibility(View.GONE);
		// Creates the WeChat API handle, passes the launching intent to it so that onReq and
		// onResp receive callbacks, and registers the app id.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		api.registerApp("YOUR_WECHAT_APP_ID");
		tempFileName = BucketHelper.getInstance(app).genFilename();

		// picPath is the directory where jumpToCheckInApproval saves map snapshots.
		picPath = BucketHelper.getPicPath("mtpic");
		headPicFile = FileUtil.createFile(picPath, tempFileName);
		// The DAO must exist before setValues, which queries it straight away.
		mDao = new StoreCheckDao(this);
		// Runs before any fix arrives, so currentLocation is null and the button starts disabled
		// unless a check-in for today is already recorded.
		setValues();
		mMapView = (MapView) findViewById(R.id.shop_googlemap_map);
		mMapController = mMapView.getMap();
		// The store must be in mStorelist before setUpMapView builds markers from that list.
		mStorelist.add(store);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with GPS on and bd09ll coordinates; the 3000 ms scan span makes fixes
		// repeat, and each one calls updateDistance.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true); // 打开 gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(3000);
		mLocClient.setLocOption(option);
		// The listener is registered before this request so the first fix is not missed; onResume
		// starts the client again after a pause.
		mLocClient.requestLocation();
		setUpMapView();
		LogUtil.log("store--->" + Util.toJson(store));
		// checkInTips is assigned last; updateCheckInLayout shows it whenever the button becomes
		// clickable.
		checkInTips = getCheckInButtonTips();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			// Unregistering the listener stops location callbacks from reaching an activity that
			// is being destroyed.
			mLocClient.unRegisterLocationListener(myListener);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	public void onEvent(ConnectivityChanged event) {
		com.pwittchen.network.events.library.receiver.ConnectivityStatus state = event.getConnectivityStatus();

		// Delivered through EventBus after onResume registers this activity. Offline, or Wi-Fi
		// without internet, shows the error bar; Wi-Fi with internet or a mobile connection hides
		// it. Plain WIFI_CONNECTED leaves the bar as it is.
		if (state != com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED) {
			if (state == com.pwittchen.network.events.library.receiver.ConnectivityStatus.OFFLINE) {
				networkErrView.setVisibility(View.VISIBLE);
			} else if (state == com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET) {
				networkErrView.setVisibility(View.GONE);
			} else if (state == com.pwittchen.network.events.library.receiver.ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET) {
				networkErrView.setVisibility(View.VISIBLE);
			} else if (state == com.pwittchen.network.events.library.receiver.ConnectivityStatus.MOBILE_CONNECTED) {
				networkErrView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		// The pause steps mirror onResume: the map and location client stop, and the event
		// subscriptions are removed so that no events arrive while the screen is hidden.
		mMapView.onPause();
		mLocClient.stop();
		super.onPause();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		NetworkEvents.getInstance(app).unregister();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result;

		// 微信分享返回码
		switch (resp.errCode) {
		// WeChat reports 0 for success, -2 for a user cancel and -4 for denied authorisation;
		// every other code is shown as unknown.
		case 0:
			result = "成功";
			break;
		case -2:
			result = "取消";
			break;
		case -4:
			result = "拒绝";
			break;
		default:
			result = "未知";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {

		mMapView.onResume();
		mLocClient.start();
		super.onResume();
		setRightInfo(R.drawable.xml_store_detai_action_dowm);
		de.greenrobot.event.EventBus.getDefault().register(this);
		NetworkEvents.getInstance(app).register();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		checkMission();
	}

	// 分享
	public void sendMsg(View v) {
		// Runs on a new thread because it decodes the logo bitmap and sends the request; any
		// exception is only printed.
		new Thread() {
			public void run() {
				super.run();

				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://share.example/share";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "快消总管永远不做反人类的轨迹跟踪！";
					msg.description = "快消总管永远不做反人类的轨迹跟踪！";

					Bitmap bmp = BitmapFactory.decodeResource(
							StoreDetailActivity.this.getResources(),
							R.drawable.xuanyuan_logo);
					// The logo becomes PNG bytes for the thumbnail and is recycled right after.
					msg.thumbData = bmpToByteArray(bmp, true);

					/*
					 * 赋值一个req
					 */
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// A unique transaction id of "webpage" plus the current milliseconds, built by
					// buildTransaction.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// 朋友圈
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// The scene is set to WXSceneTimeline, so the page is shared to the timeline
					// rather than to a single chat.
					api.sendReq(req);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

}
