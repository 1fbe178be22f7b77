/*
 * Lets a user submit a correction to an existing store's name, type, chain system, address, phone
 * and door photo. onCreate fills the form from the "store" intent extra, and the first onResume
 * takes the app's location and fills in the address if the store has none. Each row opens an input
 * screen whose reply comes back through onActivityResult. A camera photo is saved as a JPG under
 * picPath. save checks the fields, posts them to "/corrstore/save" and queues the photo upload.
 * LocationHandler feeds reverse-geocode results into res, which tapping the photo uses. Form state
 * survives recreation through SaveData.
 */
package com.obverix.xuanyuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStore;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreCorr.FieldNames;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class CorrectStoreInfoActivity extends CommonBaseActivity implements View.OnClickListener {

	/**
	 * Bundle key under which onSaveInstanceState stores a SaveData and onRestoreInstanceState
	 * reads it back.
	 */
	private static final String SAVE_DATA = "SAVE_DATA";

	/**
	 * Codes 1–4 and 9 mark replies from the input screens, and 5–8 mark camera and crop results;
	 * they must stay distinct because one switch in onActivityResult dispatches on all of them.
	 */
	public static final int STORE_TYPE_REQ_CODE = 1;

	public static final int STORE_SYS_REQ_CODE = 2;

	public static final int STORE_ADDR_REQ_CODE = 3;

	public static final int STORE_TEL_REQ_CODE = 4;
	
	private static final int CAPTURE_DOOR_HEAD_REQUEST_CODE = 5;
	
	private static final int CAPTURE_DOOR_BRAND_REQUEST_CODE = 6;
	
	private static final int CUT_HEAD_PHOTO_REQUEST_CODE = 7;
	
	private static final int CUT_BRAND_PHOTO_REQUEST_CODE = 8;
	
	private static final int STORE_NAME_REQ_CODE = 9;

	MTLocationClient locationClient;
	
	/**
	 * onResume passes this to locationClient.start; its handleMessage writes currLocation and
	 * starts a reverse geocode through mSearch.
	 */
	private LocationHandler locHandler = new LocationHandler(this);
	
	private View storeTypeLayout;
	
	
	/**
	 * Written by LocationHandler from the location client; onClick reads its fix type only after
	 * res is non-null.
	 */
	BDLocation currLocation = null;

	private TextView storeTypeView;

	private View sysNameLayout;

	private TextView sysNameView;

	private View addrLayout;

	private TextView addrView;

	private View telephoneLayout;

	private TextView telephoneView;

	/**
	 * Position whose coordinates are submitted. It is taken from app.getLocation() on the first
	 * resume or rebuilt from SaveData on restore, then moved by the address picker or by a GPS
	 * reverse-geocode result.
	 */
	private BDLocation location = null;
	
	private String addr = "";
	
	private String name;

	private String tel;

	private String sys;

	private String type;
	
	private TextView storeNameView;

	/**
	 * Stops a second post while one is pending; the response handler clears it in onFinish and in
	 * both onFailure overloads.
	 */
	boolean isLoading = false;
	
	/**
	 * Created in initBDReverseGps and released in onDestroy.
	 */
	GeoCoder mSearch = null;
	
	/**
	 * Latest non-null reverse-geocode result; a null result never clears it.
	 */
	ReverseGeoCodeResult res = null;
	
	private String province = null;
	
	private String city = null;
	
	private String district = null;
	
	private Store store;

	private ImageView doorheadImageView;
	
	/**
	 * Becomes true only after savePicToView writes a door photo to disk. save refuses to submit
	 * without it, and back asks for confirmation when it is set.
	 */
	boolean isSetHeadPic;

	/**
	 * Fixed once in setValues, so a retaken photo overwrites the same file; the same name is used
	 * for the saved JPG, the DOOR_HEAD parameter and the upload.
	 */
	String headPicFilename;

	String picPath;
	
	/**
	 * Makes the location check in onResume run only on the first resume after onCreate.
	 */
	private boolean isFirst = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.store_corr_info_detail);
		setTitle("门店信息纠错");
		
		locationClient = app.getLocationClient();

		picPath = BucketHelper.getPicPath("mtpic");
		
		// Must run before setValues, which writes into the TextViews that init looks up.
		init();

		// setValues dereferences this store, so the launching screen has to supply the "store"
		// extra.
		store = (Store) getIntent().getSerializableExtra("store");
		
		setValues();

		isFirst = true;
		
		 // Creates mSearch here, before onResume starts the location client whose LocationHandler
		 // calls reverseGeoCode on it.
		 initBDReverseGps();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Serializable savedInfo = savedInstanceState.getSerializable(SAVE_DATA);
		if (savedInfo != null) {
			SaveData saveData = (SaveData) savedInfo;
			
			// An existing location is kept. Otherwise one is rebuilt from the saved coordinates,
			// with street plus street number as its address text only when both were saved.
			if (location == null) {
				location = new BDLocation();
				location.setLatitude(saveData.lati);
				location.setLongitude(saveData.lon);
				if (saveData.street != null && saveData.streetNum != null) {
					location.setAddrStr(saveData.street + saveData.streetNum);
				}
			}
			headPicFilename = saveData.headPicFilename;
			isSetHeadPic = saveData.isSetHeadPic;
			sys = saveData.sys;
			type = saveData.type;
			addr = saveData.addr;
			tel = saveData.tel;
			name = saveData.name;
			province = saveData.province;
			city = saveData.city;
			district = saveData.district;
			// The picture directory is recomputed rather than saved, and the thumbnail below is
			// reloaded from picPath plus the saved file name.
			picPath = BucketHelper.getPicPath("mtpic");
			
			storeTypeView.setText(type);
			sysNameView.setText(sys);
			addrView.setText(addr);
			telephoneView.setText(tel);
			storeNameView.setText(name);
			
			if(isSetHeadPic){
				Drawable d1 = getDrawableFromPath(picPath, headPicFilename);
				doorheadImageView.setBackgroundDrawable(d1); 
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// SaveData is written only when a location exists; otherwise the bundle carries none and
		// onRestoreInstanceState changes nothing.
		if (location != null) {
			SaveData saveData = new SaveData();
			saveData.lati = location.getLatitude();
			saveData.lon = location.getLongitude();
			saveData.street = location.getStreet();
			saveData.streetNum = location.getStreetNumber();

			saveData.headPicFilename = headPicFilename;
			saveData.isSetHeadPic = isSetHeadPic;
			saveData.sys = sys;
			saveData.addr = addr;
			saveData.tel = tel;
			saveData.type = type;
			saveData.name = name;
			saveData.province =province;
			saveData.city = city;
			saveData.district = district;
			outState.putSerializable(SAVE_DATA, saveData);
		}

		super.onSaveInstanceState(outState);
	}
	
	private void setValues() {
		type = store.getType();
		sys = store.getSysname();
		addr = store.getAddress();
		tel = store.getTelephone();
		name = store.getName();
		province = store.getProvince();
		city = store.getCity();
		district = store.getDistrict();
		
		storeTypeView.setText(store.getType());
		// An empty system name is shown and submitted as "非系统", so the non-empty sys check in save
		// passes for single stores.
		if (sys == null || "".equals(sys)) {
			sys = "非系统";
		}
		sysNameView.setText(sys);
		addrView.setText(store.getAddress());
		telephoneView.setText(store.getTelephone());
		storeNameView.setText(store.getName());
		
		headPicFilename= genPicFileName("head");
	}

	private void init() {
		doorheadImageView = (ImageView) findViewById(R.id.prov_doorhead_img);
		doorheadImageView.setOnClickListener(this);
	
		storeTypeLayout = findViewById(R.id.store_type_layout);
		storeTypeLayout.setOnClickListener(this);
	
		sysNameLayout = findViewById(R.id.sys_name_layout);
		sysNameLayout.setOnClickListener(this);

		addrLayout = findViewById(R.id.addr_layout);
		addrLayout.setOnClickListener(this);

		telephoneLayout = findViewById(R.id.telephone_layout);
		telephoneLayout.setOnClickListener(this);
		
		findViewById(R.id.store_name_layout).setOnClickListener(this);
		
		findViewById(R.id.save).setOnClickListener(this);
		
		storeTypeView = (TextView) findViewById(R.id.store_type_txt);
		sysNameView = (TextView) findViewById(R.id.sys_name_txt);
		addrView = (TextView) findViewById(R.id.addr_txt);
		telephoneView = (TextView) findViewById(R.id.telephone_txt);
		storeNameView = (TextView) findViewById(R.id.store_name_txt);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates start on every resume and are stopped in onStop.
		locationClient.start(locHandler);
		if (isFirst) {
			isFirst = false;
			if (location == null) {
				location  = app.getLocation();
			}
			// With neither a restored nor an app-wide location there are no coordinates to submit,
			// so the screen closes.
			if (location == null) {
				MTToast.toast(this, "确定不了你的位置, 请返回上一个界面重试");
				finish();
			} else {
				
				// Fills the address only when the store had none. It prefers street plus number,
				// e.g. street "中山路" and number "12号" give "中山路12号", and uses getAddrStr only when
				// both parts are missing.
				if (addr == null || "".equals(addr)) {
					addr = "";
					if (location.getStreet() != null) {
						addr += location.getStreet();
					}
					if (location.getStreetNumber() != null) {
						addr += location.getStreetNumber();
					}
					if (addr.equals("")) {
						addr += location.getAddrStr();
					}
				}
				addrView.setText(addr);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		locationClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 点击返回
	 */
	@Override
	protected void handleLeftBack() {
		back();
	}
	
	private void back() {
		// Confirmation is asked only once a photo has been taken; otherwise the screen closes at
		// once.
		if (isSetHeadPic) {
			ShowBackDialog();
		} else {
			finish();
		}
	}
	
	private void ShowBackDialog() {
		// The negative button is labelled "确定" and closes the screen; the positive one is labelled
		// "取消" and only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("你确认放弃此次操作吗？")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								dialog.cancel();
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * 点击提交
	 */
	@Override
	protected void handleRight() {
		save();
	}
	
	private void save() {

		RequestParams p = new RequestParams();

		// Checks run in a fixed order: photo, name, type, system, location, address. The first
		// failure shows a toast and returns before any request is built or sent.
		if (!isSetHeadPic) {
			MTToast.toast(this, "请拍摄门头照片");
			return;
		}

		if (StringUtil.isEmptyString(name)) {
			MTToast.toast(this, "请输入门店名称");
			return;
		} 
		else {
			p.put(FieldNames.NAME, name);
		}

		if (type == null || type.trim().equals("")) {
			MTToast.toast(this, "请输入门店类型");
			return;
		} 
		else {
			p.put(FieldNames.STORE_TYPE, type);
		}

		if (sys == null || sys.trim().equals("")) {
			MTToast.toast(this, "请输入门店系统");
			return;
		} else {
			p.put(FieldNames.SYS_NAME, sys);
		}
		
		if (location == null) {
			MTToast.toast(this, "确定不了你的位置, 请返回上一个界面重试");
			return;
		}

		if (addr == null || addr.trim().equals("")) {
			MTToast.toast(this, "请标记门店位置");
			return;
		} else {
			p.put(FieldNames.ADDRESS, addr);
		}
		
		int paraIndex = 4;

		// The phone number is optional and is sent only when it is non-blank.
		if (tel != null && !tel.trim().equals("")) {
			p.put(FieldNames.TELEPHONE, tel);
			paraIndex++;
		}


		if (isSetHeadPic) {
			p.put(FieldNames.DOOR_HEAD, headPicFilename);
			paraIndex++;
		}

		// This check sits after validation, so a rejected form never sets isLoading.
		if (!isLoading) {
			isLoading = true;
		}
		else {
			return;
		}
		
		if (province != null) {
			p.put(NewStore.FieldNames.PROVINCE, province);
		}
		
		if (city != null) {
			p.put(NewStore.FieldNames.CITY, city);
		}
		
		if (district != null) {
			p.put(NewStore.FieldNames.COUNTY, district);
		}
		
		double[] d = { location.getLongitude(), location.getLatitude() };
		
		// 坐标{经度,纬度}
		p.put(FieldNames.LOCATION, Util.toJson(d));
		
		// 0纠错
		p.put(FieldNames.CORR_TYPE, String.valueOf(0));
		
		p.put(FieldNames.STORE_ID, store.getId());

		p.put(FieldNames.USER_ID, app.getCurrentUserId());
		
		//上传邨长
		TroopHelper troopHelper = TroopHelper.getInstance(app);
		// The troop id is added only when TroopHelper reports one as available.
		if (troopHelper.isTroopAvailable()) {
			p.put("troop_id", troopHelper.getTroopId());
		}
		
		// The upload is posted to the main looper, so it runs after save returns and regardless of
		// how the POST turns out.
		uploadPic();
		
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/corrstore/save", p, new MTAsyncHttpResponseHandler(this) {
			
					@Override
					public void onData(String content) {
						// On success the review notice is shown, and closing it finishes the
						// screen.
						showDialDlg();
					}
			
					@Override
					public void onFinish() {
						// Resetting the flag in onFinish and in both failure callbacks lets the
						// user submit again after any outcome.
						isLoading = false;
						super.onFinish();
					}
			
					@Override
					public void onFailure(Throwable error) {
						isLoading = false;
						super.onFailure(error);
					}
					@Override
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
					}
				});
	}
	
	/**
	 * 网络请求后提示
	 */
	final void showDialDlg() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("快消总管提示")
			.setMessage("您提交的信息我们会尽快审核，审核结果会消息推送给您。审核通过后您就可以在门店页面找到更新后的门店。")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
				}
			});
	
		// The dismiss listener finishes the activity, so closing the dialog by its button or by
		// the back key both leave the screen.
		AlertDialog alertDialog = dialog.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * Concatenates the current user id, DateUtil.getCurrentTime(), "corr", the prefix and ".jpg";
	 * with prefix "head" the name ends in "corrhead.jpg".
	 */
	public String genPicFileName(String prefix) {
		StringBuffer sb = new StringBuffer();
		sb.append(app.getCurrentUserId()).append(DateUtil.getCurrentTime())
			.append("corr").append(prefix).append(".jpg");
	
		return sb.toString();
	}
	

	private void uploadPic() {
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads the file at picPath + headPicFilename, the location that savePicToView
				// wrote the photo to.
				if (isSetHeadPic) {
					ImageStore.getInstance(app).uploadPic(
							headPicFilename,
							new File(picPath + headPicFilename), "mtpic");
				}
			}
		});
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and leave the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case STORE_TYPE_REQ_CODE:
					type = data.getStringExtra("type");
					storeTypeView.setText(type);
					break;
				case STORE_SYS_REQ_CODE:
					sys = data.getStringExtra("sys");
					sysNameView.setText(sys);
					break;
				case STORE_ADDR_REQ_CODE:
					// The address text comes back in "name", and the coordinate array arrives as
					// latitude then longitude, the same order onClick sends.
					addr = data.getStringExtra("name");
					addrView.setText(addr);
					location.setAddrStr(addr);
					
					String lvl1 = data.getStringExtra("LOCATION_PROVIENCE");
					// Province, city and district are replaced together, and only when the picker
					// returns a non-empty province.
					if (lvl1 != null && !"".equals(lvl1)) {
						province = lvl1;
						city = data.getStringExtra("LOCATION_CITY");
						district = data.getStringExtra("LOCATION_DISTRACT");
					}
					
					double[] locations = data.getDoubleArrayExtra("LOCATION_ADDRESS");
					location.setLatitude(locations[0]);
					location.setLongitude(locations[1]);
					break;
				case STORE_TEL_REQ_CODE:
					tel = data.getStringExtra("tel");
					telephoneView.setText(tel);
					break;
				case STORE_NAME_REQ_CODE:
					name = data.getStringExtra("name");
					storeNameView.setText(name);
					break;
					
				case CAPTURE_DOOR_HEAD_REQUEST_CODE:
					
					// Three sources are tried in turn, each scaled to the display height. The
					// first is me.jpg on external storage when the intent is null, the second is
					// the "data" bitmap extra, and the third is the file behind the returned Uri.
					// Exceptions are swallowed, so a bitmap that stays null means nothing is
					// saved.
					Bitmap bitmap = null;
					if (data == null) {
						// 有时, data为null, 需要自己从file产生bmp
						String filename = new File(
								Environment.getExternalStorageDirectory(),
								"me.jpg").getAbsolutePath();
						if (filename != null) {
							try {
								bitmap = ImageUtils.resampleImageEx(filename,
										getWindowManager().getDefaultDisplay()
												.getHeight());
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				
					if (data != null && data.getExtras() != null) {
						try {
							bitmap = ImageUtils.resampleBitmap(
									(Bitmap) data.getExtras().get("data"),
									getWindowManager().getDefaultDisplay()
											.getHeight());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				
					if (bitmap == null) {
						try {
							bitmap = ImageUtils.resampleImage(
									ImageUtils.getPath(this, data.getData()),
									getWindowManager().getDefaultDisplay()
											.getHeight());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
			
					if (bitmap != null) {
						savePicToView(bitmap, CAPTURE_DOOR_HEAD_REQUEST_CODE);
					}
					
					break;
					
				case CUT_HEAD_PHOTO_REQUEST_CODE:
					if (data != null) {
						bitmap = (Bitmap) data.getParcelableExtra("data");
						savePicToView(bitmap, CUT_HEAD_PHOTO_REQUEST_CODE);
					}
					break;
				case CUT_BRAND_PHOTO_REQUEST_CODE:
					if (data != null) {
						bitmap = (Bitmap) data.getParcelableExtra("data");
						savePicToView(bitmap, CUT_BRAND_PHOTO_REQUEST_CODE);
					}
					break;
			}
		}
	}
	
	/**
	 * 将图片存放在里面，替换原来背景图片
	 * 
	 * @param bitmap
	 */
	private void savePicToView(Bitmap bitmap, int requestCode) {
		Drawable d = null;
		ImageView viewShow = null;
		String filename = null;
		// Only the door-photo code sets a file name and a target view.
		if (requestCode == CAPTURE_DOOR_HEAD_REQUEST_CODE) {
			filename = headPicFilename;
			viewShow = doorheadImageView;
		}
		// The JPG is written first; the thumbnail, the isSetHeadPic flag and recycling happen only
		// when the write succeeds.
		boolean result = FileUtil.saveBitmapToJpg(bitmap, picPath, filename);
		if (result) {
			// The 130×130 thumbnail is what the form shows. The full bitmap is recycled once the
			// thumbnail exists.
			Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 130, 130, true); // 获得要显示的大小图
			d = new BitmapDrawable(thumbnail);
			viewShow.setBackgroundDrawable(d); // 显示缩略图
			if (requestCode == CAPTURE_DOOR_HEAD_REQUEST_CODE) {
				isSetHeadPic = true;
			}

			// 释放原图
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// When a GPS fix has a reverse-geocode result, tapping the photo first adopts its
			// coordinates. It also adopts its street and number as the address when they are
			// non-empty. Only then does it open the camera.
			case R.id.prov_doorhead_img:
				// 61: GPS定位结果
				if (res != null && 61 == currLocation.getLocType()) {
					AddressComponent ad = res.getAddressDetail();
					if (ad != null) {
						String addrStr = "";
						if (!StringUtil.isEmptyString(ad.street)) {
							addrStr += ad.street;
						}
					
						if (!StringUtil.isEmptyString(ad.streetNumber)) {
							addrStr += ad.streetNumber;
						}
					
						if (!StringUtil.isEmptyString(addrStr)) {
							addr = addrStr;
							addrView.setText(addr);
						}
						location.setAddrStr(addr);
						location.setLatitude(res.getLocation().latitude);
						location.setLongitude(res.getLocation().longitude);
					}
				}
				
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The output file is requested only when the SD card is mounted; onActivityResult
				// reads the same me.jpg when the camera returns no intent.
				if (FileUtil.isSDCARDMounted()) {
					File f = new File(Environment
							.getExternalStorageDirectory(), "me.jpg");
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
				}
				
				startActivityForResult(intent2, CAPTURE_DOOR_HEAD_REQUEST_CODE);
				
				break;
			case R.id.store_type_layout:
				Intent intent = new Intent(this,
						SelectStoreTypeActivity.class);
				intent.putExtra("SELECT_STORETYPE", 1);
				startActivityForResult(intent, STORE_TYPE_REQ_CODE);
				break;
			case R.id.sys_name_layout:
				intent = new Intent(this,
						StoreSysInputActivity.class);
				intent.putExtra("sys", store.getSysname());
				intent.putExtra("hint",
						"如该门店是单店，无需填写门店系统名称，如该门店是连锁门店，请填写连锁系统的品牌名称。\n例如：大润发，家乐福，沃尔玛，华润万家");
				startActivityForResult(intent, STORE_SYS_REQ_CODE);
				break;
			case R.id.addr_layout:
				intent = new Intent(this,
						NewStoreAddressActivity.class);
				
				// The current store is wrapped in a list of lists under "Maplist" for the address
				// screen.
				Bundle bundle = new Bundle();
				ArrayList<Store> list1 = new ArrayList<Store>();
				list1.add(store);
				
				ArrayList<ArrayList<Store>> list = new ArrayList<ArrayList<Store>>();
				list.add(list1);
				
				bundle.putSerializable("Maplist", list);
				intent.putExtras(bundle);
				
				intent.putExtra("title", "门店地址");
				// The "请输入" placeholder is not passed on as an address.
				if (!addrView.getText().toString().equals("请输入")) {
					intent.putExtra("name", addrView.getText());
				}
				
				// Sent as latitude then longitude, the order onActivityResult reads back.
				double[] locat = { location.getLatitude(), location.getLongitude() };
				intent.putExtra("LOCATION_ADDRESS", locat);
				
				startActivityForResult(intent, STORE_ADDR_REQ_CODE);
				break;
			case R.id.telephone_layout:
				intent = new Intent(this,
						StoreTelephoneInputActivity.class);
				intent.putExtra("tel", store.getTelephone());
				startActivityForResult(intent, STORE_TEL_REQ_CODE);
				break;
			case R.id.save:
				handleRight();
				break;
			case R.id.store_name_layout:
				intent = new Intent(this, CommonNameInputActivity.class);
				intent.putExtra("title", "输入门店名称");
				intent.putExtra("name", name);
				intent.putExtra("hint",
					"请按照门店招牌文字内容和顺序进行名称填写。\n"
					+ "例如：好又多购物中心***店；\n"		
					 + "如果属于连锁性质的门店，请完整填写分店名称。\n" 
					 + "例如：华润万家大卖场市民中心店");
				
				startActivityForResult(intent, STORE_NAME_REQ_CODE);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same confirm-then-finish path as the title-bar back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 根据路经图片生成drawable
	 * @param path
	 * @param httpUrl
	 * @return
	 */
	private Drawable getDrawableFromPath(String path, String httpUrl) {
		// The second argument is joined to the directory with a separator. The image is decoded at
		// a reduced size, and null is returned when decoding fails or throws.
		String filename = path + File.separator + httpUrl;
		Bitmap bitmap = null;
		Drawable d = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4; // width，hight设为原来的四分之一
			bitmap = BitmapFactory.decodeFile(filename, opts);
			if (bitmap != null) {
				d = new BitmapDrawable(bitmap);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	private void initBDReverseGps() {
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Null results are ignored, so onClick keeps using the previous result.
				if (result != null) {
					res = result;
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
	}
}
