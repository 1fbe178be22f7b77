/*
 * Shows a paged list of nearby stores for the current location, with keyword search, a store-type
 * filter, a map view of the visible rows and a two-step first-run guide overlay. Location updates
 * arrive through LocationHandler, which stores the fix, fills the address line and triggers
 * refreshes. search picks a distance or keyword request and searchStores appends or replaces rows
 * in storeList, which the adapter shares. The isNeedClear, page, keys and isNoMoreData fields
 * carry paging state between a request and its asynchronous reply, so every refresh sets
 * isNeedClear before calling search.
 */
package com.obverix.xuanyuan.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.MainStoreListAdapter;
import com.obverix.xuanyuan.location.MTLocation;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.GpsUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the title buttons and as a scroll listener that records the
 * visible row range.
 */
public class MainStoreActivity extends NutrieaseBaseActivity
		implements
			OnClickListener,
			OnScrollListener {
	private static final String LOG_TAG = "MainStoreActivity";
	/**
	 * Request code passed to startActivityForResult for the store-type picker and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_SELECTTYPE = 100;
	/**
	 * Preference key, private to this activity, that records whether the GPS tips dialog should
	 * still be shown; it defaults to true.
	 */
	private static final String SHOULDSHOWTIPS = "SHOULDSHOWTIPS";

	XListView storeListview = null;
	MainStoreListAdapter adapter;
	List<Store> storeList = new ArrayList<Store>();
	MTLocationClient locationClient;
	BDLocation currLocation = null;

	/**
	 * Search radius sent as the "maxDistance" request parameter in its string form, here "1.5".
	 */
	private double maxDistance = 1.5;
	private int MaxDateNum = 100;
	/**
	 * Space-separated store types loaded from SelectStoreTypeActivity; the value "全部" means no
	 * type filter is sent.
	 */
	private String storeType = "全部";
	/**
	 * When true, the next request asks for the first page and its reply replaces storeList instead
	 * of appending to it.
	 */
	boolean isNeedClear = false;

	/**
	 * Visible row range of the list, including its header rows; the map button copies the stores
	 * inside this range.
	 */
	private int lastVisibleIndex = 0;
	private int firstVisibleItemIndex = 0;

	private TextView headTipsView;
	TextView routeView;
	EditText searchEdit;
	/**
	 * Paging cursor: start moves forward by count after each full page of 25 rows and resets to 0
	 * on a clearing reply.
	 */
	Page page = new Page(0, 25);

	private LocationHandler locHandler = new LocationHandler();
	/**
	 * Keywords of the last search; null means a distance search, and load-more reuses this value
	 * to keep paging the same query.
	 */
	String[] keys = null;

	GeoCoder mSearch = null;
	/**
	 * Latest reverse-geocode result that had address details.
	 */
	ReverseGeoCodeResult res = null;
	/**
	 * Set when a reply holds fewer than 25 rows or is empty; load-more then stops without sending
	 * a request.
	 */
	boolean isNoMoreData = false;

	private Button titleFilterBtn;
	private Button titleMapBtn;
	/**
	 * Allows exactly one automatic refresh, triggered by the first fix with location type 61.
	 */
	boolean isFirstGps = true;

	/**
	 * Values of Message.what that LocationHandler reads; only LOCATION_ON_PAUSE changes its
	 * behaviour.
	 */
	public static final int LOCATION_ON_RESUME = 0;
	public static final int LOCATION_ON_PAUSE = 1;
	public static final int LOCATION_SUCCES_FIRST = 2;
	public static final int LOCATION_SUCCES_GET = 3;
	public static final int LOCATION_ADDRESS_SET = 4;

	/**
	 * Drives the guide through persisted steps: 0 is not started, 1 is step one shown, 2 is ready
	 * for step two, 3 is step two shown and 4 is done. It runs on every server reply and location
	 * message, but only steps 0 and 2 display anything.
	 */
	final void checkUserGuide() {
		UserGuideData data = UserGuideData.getInstance(this);
		// Trial users go 0 → 1 while step one is shown, then 2 and, through the recursive call, 3;
		// other users jump from 0 to 2 and see only step two.
		if (data.getMainStoreStep() == 0) {// 如果是第一次，显示引导页
			if (app.isTryUser()) { // 试用用户
				// 显示引导第一页
				showUserGuideStepOne(new UserGuideListener() {
					@Override
					public void onMissionComplete() {
						UserGuideData data = UserGuideData
								.getInstance(MainStoreActivity.this);
						data.setMainStoreStep(2);
						data.saveUserGuideData(MainStoreActivity.this);
						// 接着显示引导第二页
						checkUserGuide();
					}
				});
				// Saved before the user dismisses the overlay, so a later call with step 1 shows
				// nothing until the listener moves it to 2.
				data.setMainStoreStep(1);
				data.saveUserGuideData(MainStoreActivity.this);
				return;
			} else { // 非试用用户，直接进入第二步
				data.setMainStoreStep(2);
				data.saveUserGuideData(MainStoreActivity.this);
			}
		}
		// Also reached directly after a non-trial user is set to 2 above, so step two appears in
		// the same call.
		if (2 == data.getMainStoreStep()) {
			// 引导第二页
			showUserGuideStepTwo(new UserGuideListener() {
				@Override
				public void onMissionComplete() {
					UserGuideData data = UserGuideData
							.getInstance(MainStoreActivity.this);
					data.setMainStoreStep(4);
					data.saveUserGuideData(MainStoreActivity.this);
				}
			});
			// Step 3 keeps further calls from reopening step two while it is on screen; its
			// listener then stores 4.
			data.setMainStoreStep(3);
			data.saveUserGuideData(MainStoreActivity.this);
		}
	}

	/**
	 * Binds the title bar and search box views; it must run after setContentView because every
	 * view is found by id.
	 */
	private void init() {
		LogUtil.d(LOG_TAG, "----init-----START");
		routeView = (TextView) findViewById(R.id.main_store_header_addr);
		routeView.setVisibility(View.VISIBLE);

		titleMapBtn = (Button) findViewById(R.id.main_title_tool_btn_3);
		titleMapBtn.setVisibility(View.VISIBLE);
		titleMapBtn.setOnClickListener(this);

		titleFilterBtn = (Button) findViewById(R.id.main_title_tool_btn_2);
		titleFilterBtn.setVisibility(View.VISIBLE);
		titleFilterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainStoreActivity.this,
						SelectStoreTypeActivity.class);
				startActivityForResult(intent, REQUEST_SELECTTYPE);
			}
		});

		findViewById(R.id.main_title_pre_btn).setOnClickListener(this);

		// Keyword searches start from both the keyboard's search action and Enter, with the same
		// normalisation as the search button in onCreate.
		searchEdit = (EditText) findViewById(R.id.main_store_search_et);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean retValue = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索动作
					// Normalises the text, for example "tea  shop " becomes "tea shop " and then
					// "tea shop", which splits into the name "tea" and the district "shop".
					String keyword = searchEdit.getText().toString()
							.replaceAll(" {2,}", " ");
					if (keyword.endsWith(" ")) {
						if (!" ".equals(keyword))
							keyword = keyword.substring(0, keyword.length() - 1);
						else
							keyword = "";
					}
					// Input made only of spaces is dropped without a request, and returning false
					// lets the editor handle the action itself.
					if (keyword == null || keyword.trim().equals("")) {
						return false;
					}

					// A new keyword always restarts from the first page and replaces the current
					// rows.
					isNeedClear = true;
					search(keyword.split(" "));

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard through the window token of whichever view currently has
					// focus.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					retValue = true;
				}
				// 按下回车键时也触发搜索
				else if (event != null
						&& ((actionId == EditorInfo.IME_ACTION_SEARCH
								&& event.getAction() == KeyEvent.ACTION_DOWN)
						|| (event.getAction() == KeyEvent.ACTION_DOWN
						 && KeyEvent.KEYCODE_ENTER == event
						.getKeyCode()))) {
					// Reached for Enter key-down events whose action id is not the search action,
					// as some keyboards send.
					String keyword = searchEdit.getText().toString()
							.replaceAll(" {2,}", " ");
					if (keyword.endsWith(" ")) {
						if (!" ".equals(keyword))
							keyword = keyword.substring(0, keyword.length() - 1);
						else
							keyword = "";
					}
					if (keyword == null || keyword.trim().equals("")) {
						return false;
					}
					isNeedClear = true;
					search(keyword.split(" "));
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					retValue = true;
				}
				return retValue;
			}
		});

		findViewById(R.id.main_title_next_btn).setOnClickListener(this);
		LogUtil.d(LOG_TAG, "----init-----END");
	}

	/**
	 * The adapter keeps the storeList reference, so later addAll and clear calls followed by
	 * notifyDataSetChanged update the rows.
	 */
	private void initAdapter() {
		LogUtil.d(LOG_TAG, "----initAdapter-----START");
		adapter = new MainStoreListAdapter(MainStoreActivity.this,
				R.layout.store_row, storeList);
		LogUtil.d(LOG_TAG, "----initAdapter-----END");
	}

	/**
	 * The GeoCoder must exist before LocationHandler calls reverseGeoCode and is released in
	 * onDestroy; only reverse results are used, to fill the address line.
	 */
	private void initBDReverseGps() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.getAddressDetail() == null) {
					return;
				}
				res = result;
				String addr = "";
				ReverseGeoCodeResult.AddressComponent address = result
						.getAddressDetail();
				// The string "null" is treated like an empty part, so it is never shown in the
				// address.
				if (address.street != null
						&& !address.street.trim().equals("")
						&& !address.street.trim().equals("null")) {
					addr = addr + address.street;
				}
				if (address.streetNumber != null
						&& !address.streetNumber.trim().equals("")
						&& !address.streetNumber.trim().equals("null")) {
					addr = addr + address.streetNumber;
				}
				// Street and number are joined without a separator, and an empty result clears the
				// address line.
				routeView.setText(addr);
			}
		});
	}

	/**
	 * Reads the private flag that setShouldShowTips clears.
	 */
	private boolean isShouldShowTips() {
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		return sharedPref.getBoolean(SHOULDSHOWTIPS, true);
	}

	/**
	 * Takes its coordinates from the location client, so requests use its point rather than
	 * currLocation directly.
	 */
	private double[] offsetPoint() {
		return locationClient.offsetPoint();
	}

	/**
	 * Remembers keys for load-more, then sends a distance search for null or a keyword search
	 * otherwise.
	 */
	final void search(String[] keys) {
		LogUtil.d(LOG_TAG, "----search-----START");
		this.keys = keys;
		if (keys == null) {
			searchByLocDis();
		} else {
			searchByKey(keys);
		}
		LogUtil.d(LOG_TAG, "----search-----END");
	}

	// 按关键字搜索店铺：/store/search
	// 参数 location、page、filter（json 格式）；
	// filter 中可含店铺类型、城市、名称和区县
	private void searchByKey(String[] keys) {
		LogUtil.d(LOG_TAG, "----searchByKey-----START");
		Map<String, Object> filter = new HashMap<String, Object>();
		// Empty or null keys send nothing, so no reply will come to reset isNeedClear.
		if (keys != null && keys.length >= 1) {
			RequestParams reqParams = new RequestParams();
			// The location is optional here; without a point the search is filtered only by city,
			// type and name.
			double[] loc = offsetPoint();
			if (loc != null) {
				reqParams.put("location", Util.toJson(loc));
			}
			if (isNeedClear) {
				// A clearing search always asks for start 0 and count 25, whatever the page field
				// holds at that moment.
				reqParams.put("page", Util.toJson(new Page(0, 25)));
			} else {
				reqParams.put("page", Util.toJson(page));
			}
			// For example "A B" becomes the type array ["A", "B"], which is serialised inside the
			// filter.
			String[] types = storeType.split(" ");
			if (!storeType.equals("全部")
					&& types != null) {
				filter.put(Store.FieldNames.STORE_TYPE, types);
			}
			// Limits results to the client's current city whenever it is known.
			if (!StringUtil.isEmptyString(locationClient.getCity())) {
				filter.put(Store.FieldNames.CITY, locationClient.getCity());
			}
			if (keys != null) {
				// Only the first two keywords are used, as name and district; any further words
				// are ignored.
				if (keys.length == 1) {
					filter.put(Store.FieldNames.NAME, keys[0]);
				} else if (keys.length >= 2) {
					filter.put(Store.FieldNames.NAME, keys[0]);
					filter.put(Store.FieldNames.DISTRICT, keys[1]);
				}
			}

			reqParams.put("filter", Util.toJson(filter));
			searchStores("/store/search", reqParams);
			LogUtil.d(LOG_TAG, "----searchByKey-----END");
		}
	}

	// 按距离搜索附近店铺：/store/distance/find
	// 参数 location、page、maxDistance，以及可选的店铺类型 filter（json 格式）
	private void searchByLocDis() {
		LogUtil.d(LOG_TAG, "----searchByLocDis-----START");
		// Without a fix nothing is requested, which is why onResume and the handler retry once a
		// location is known.
		if (currLocation == null) {
			LogUtil.d(LOG_TAG, "----searchByLocDis-----currLocation == null");
			return;
		} else {
			RequestParams reqParams = new RequestParams();
			reqParams.put("location", Util.toJson(offsetPoint()));
			if (isNeedClear) {
				reqParams.put("page", Util.toJson(new Page(0, 25)));
			} else {
				reqParams.put("page", Util.toJson(page));
			}
			// The radius is sent as text, for example "1.5".
			reqParams.put("maxDistance", maxDistance + "");
			String[] types = storeType.split(" ");
			if (!storeType.equals("全部")
					&& types != null) {
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put(Store.FieldNames.STORE_TYPE, types);
				// A type filter is added only when the user chose specific types.
				reqParams.put("filter", Util.toJson(filter));
			}
			searchStores("/store/distance/find", reqParams);
			LogUtil.d(LOG_TAG, "----searchByLocDis-----END");
			return;
		}
	}

	/**
	 * Sends a GET to the given path; each callback runs checkUserGuide and stops the list's
	 * refresh and load-more indicators.
	 */
	private void searchStores(String uri, RequestParams params) {
		LogUtil.d(LOG_TAG, "----searchStores-----START");
		RestClient.getInstance(app).get(app.getApplicationContext(), uri,
				params, new MTAsyncHttpResponseHandler(MainStoreActivity.this) {
					@Override
					public void onData(String retData) {
						checkUserGuide();
						Store[] data = null;
						data = Util.genEntity(retData, Store[].class);
						// A clearing reply empties storeList, resets the page start to 0 and
						// clears isNoMoreData before the new rows are counted.
						if (isNeedClear) {
							storeList.clear();
							isNeedClear = false;
							page.setStart(0);
							storeListview.setRefreshTime();
							isNoMoreData = false;
						}
						// A full page of 25 advances start, for example from 0 to 25; a shorter
						// page such as 12 rows marks the end of the results.
						if (data.length >= 25) {
							page.setStart(page.getStart() + page.getCount());
						} else {
							isNoMoreData = true;
						}
						// Appends to the shared list, so load-more pages follow the earlier rows.
						storeList.addAll(Arrays.asList(data));
						storeListview.stopLoadMore();
						storeListview.stopRefresh();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onEmpty(String retData) {
						checkUserGuide();
						// An empty reply to a clearing request empties the list; an empty reply to
						// load-more keeps the current rows.
						if (isNeedClear == true) {
							page.setStart(0);
							isNeedClear = false;
							storeList.clear();
							adapter.notifyDataSetChanged();
							storeListview.setRefreshTime();
						}
						isNoMoreData = true;
						storeListview.stopLoadMore();
						storeListview.stopRefresh();
						super.onEmpty(retData);
					}

					@Override
					public void onFailure(Throwable e, String content) {
						checkUserGuide();
						// Drops the pending clear without clearing the list, so the old rows stay
						// on screen after a failure.
						isNeedClear = false;
						storeListview.stopLoadMore();
						storeListview.stopRefresh();
						super.onFailure(e, content);
					}
				});
		LogUtil.d(LOG_TAG, "----searchStores-----END");
	}

	/**
	 * Builds the street and number text and picks a header tip from the location type; it reads
	 * currLocation, so callers set it first.
	 */
	final void setAddr() {
		LogUtil.d(LOG_TAG, "----setAddr-----START");
		String addr = "";
		if (currLocation.getStreet() != null
				&& !currLocation.getStreet().trim().equals("")
				&& !currLocation.getStreet().trim().equals("null")) {
			addr = addr + currLocation.getStreet();
		}
		if (currLocation.getStreetNumber() != null
				&& !currLocation.getStreetNumber().trim().equals("")
				&& !currLocation.getStreetNumber().trim().equals("null")) {
			addr = addr + currLocation.getStreetNumber();
		}

		int r = currLocation.getLocType();
		// Type 61 shows the GPS tip, 161 the network tip and 66 the offline tip; 65 and 0 keep the
		// current text, and any other value shows the retry tip.
		if (61 == r) {
			headTipsView.setText("GPS已精确定位，感觉不准？再刷一下");
		} else if (161 == r) {
			headTipsView.setText("已网络定位。开启GPS或多刷几次更准！");
		} else if (66 == r) {
			headTipsView.setText("您当前处于离线模式,请检查网络");
		} else if (65 == r || 0 == r) {
			// 这两种定位结果不更新提示
		} else {
			headTipsView.setText("定位失败，正在重试");
		}

		// A fix without street parts keeps whatever address the reverse geocoder last wrote.
		if (!addr.equals("")) {
			routeView.setText(addr);
			LogUtil.d(LOG_TAG, "----setAddr-----END");
		}
	}

	/**
	 * Stores false so that onCreate no longer shows the tips dialog once either of its buttons is
	 * pressed.
	 */
	final void setShouldShowTips() {
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean(SHOULDSHOWTIPS, false);
		editor.commit();
	}

	/**
	 * Shown from onCreate when GPS is off; the positive button asks GpsUtils to turn it on and the
	 * negative button only closes the dialog.
	 */
	private void showGpsConfigDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("快消总管提示");
		builder.setMessage("快消总管采用GPS进行位置服务。\n"
				+ "1、确保开启GPS；\n" + "2、建议关闭WIFI；\n" + "3、在室外进行签到；\n" + "4、多刷几次位置更准！\n"
				+ "您当前没有开启GPS，是否需要开启？");
		builder.setPositiveButton("开启",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 开启GPS
						GpsUtils.openGPS(MainStoreActivity.this);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}
	
	/**
	 * Shows a full-screen overlay with the first guide image centred on it; the first key press or
	 * touch dismisses it and calls the listener.
	 */
	private void showUserGuideStepOne(final UserGuideListener listener) {
		// 引导浮层，按键或点击后消失
		final ViewGroup alfaAnimParentLayout = (ViewGroup) LayoutInflater.from(
				MainStoreActivity.this).inflate(R.layout.popup_window, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final PopupWindow popupAnim = new PopupWindow(alfaAnimParentLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupAnim.setContentView(alfaAnimParentLayout);
		// A background drawable lets a PopupWindow close on outside touches and the back key on
		// older platform versions.
		popupAnim.setBackgroundDrawable(new BitmapDrawable());
		popupAnim.setOutsideTouchable(true);
		popupAnim.setFocusable(true);

		alfaAnimParentLayout.requestFocus();
		alfaAnimParentLayout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupAnim.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				// Returning false leaves the event unconsumed, so the overlay's handlers can fire
				// again for later events of the same gesture.
				return false;
			}
		});

		alfaAnimParentLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupAnim.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		ImageView stepOne = new ImageView(this);
		stepOne.setImageResource(R.drawable.welcome_1);

		RelativeLayout.LayoutParams stepOneParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 在父布局中居中
		stepOneParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		stepOne.setScaleType(ScaleType.FIT_CENTER);
		alfaAnimParentLayout.addView(stepOne, stepOneParams);
		// Anchored to the title view, so the activity's layout must already be attached when this
		// is called.
		popupAnim.showAtLocation((View) findViewById(R.id.title),
				Gravity.TOP, 0, 0);

	}

	/**
	 * 显示引导第二步
	 */
	private void showUserGuideStepTwo(final UserGuideListener listener) {
		// 引导浮层，按键或点击后消失
		final ViewGroup alfaAnimParentLayout = (ViewGroup) LayoutInflater.from(
				MainStoreActivity.this).inflate(R.layout.popup_window, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Builds the second guide overlay: an arrow under the filter button, a spacer matching the
		// menu area and the second image aligned with that spacer.
		int width = wm.getDefaultDisplay().getWidth();
		final PopupWindow popupAnim = new PopupWindow(alfaAnimParentLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupAnim.setContentView(alfaAnimParentLayout);
		popupAnim.setBackgroundDrawable(new BitmapDrawable());
		popupAnim.setOutsideTouchable(true);
		popupAnim.setFocusable(true);

		alfaAnimParentLayout.requestFocus();
		alfaAnimParentLayout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupAnim.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		alfaAnimParentLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupAnim.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		// 用户引导的箭头
		View anchor = findViewById(R.id.main_title_tool_btn_2);
		ImageView arrow = new ImageView(this);
		int[] location = new int[2];
		// Window coordinates of the filter button become the arrow's top-left margin, so the
		// button must already be laid out and measured.
		anchor.getLocationInWindow(location);
		arrow.setImageResource(R.drawable.up_arrow);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image bounds are decoded, filling options.outWidth without loading the bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.up_arrow,
				options);

		// 按屏幕密度换算图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		float f = options.outWidth;
		// For example a density of 2.0 and a width of 60 give 80; with the button at x 600 and 100
		// wide, the arrow's left margin becomes 620, aligning the right edges.
		int deta = (int) (density * f / 1.5);

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 箭头右边缘与按钮右边缘对齐
		arrowParams.setMargins(location[0] + anchor.getMeasuredWidth() - deta,
				location[1], 0, 0);

		alfaAnimParentLayout.addView(arrow, arrowParams);

		// 菜单位置的占位视图
		View menu = findViewById(R.id.main_title_menubtn_layout);
		// Reuses the location array for the menu's position; the arrow margins were already set
		// from the earlier values.
		menu.getLocationInWindow(location);
		View menuPerch = new View(this);
		// A fixed id is needed so the second image can refer to this spacer in its ALIGN_BOTTOM
		// rule.
		menuPerch.setId(10000);
		RelativeLayout.LayoutParams menuPerchParams = new RelativeLayout.LayoutParams(
				menu.getMeasuredWidth(), menu.getMeasuredHeight());
		menuPerchParams.setMargins(location[0], location[1], 0, 0);
		alfaAnimParentLayout.addView(menuPerch, menuPerchParams);

		ImageView stepTwo = new ImageView(this);
		RelativeLayout.LayoutParams stepTwoParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		BitmapFactory.decodeResource(getResources(), R.drawable.welcome_2,
				options);

		stepTwo.setScaleType(ScaleType.FIT_CENTER);
		// Aligns the bottom of the second image with the bottom of the menu spacer.
		stepTwoParams.addRule(RelativeLayout.ALIGN_BOTTOM, menuPerch.getId());
		stepTwo.setImageResource(R.drawable.welcome_2);
		alfaAnimParentLayout.addView(stepTwo, stepTwoParams);
		popupAnim.showAtLocation((View) findViewById(R.id.title),
				Gravity.TOP, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked type reloads the saved filter and restarts a distance search from the first
		// page; a cancelled picker changes nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_SELECTTYPE:
				storeType = SelectStoreTypeActivity.loadConfigFromSP(this);
				isNeedClear = true;
				search(null);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		LogUtil.d(LOG_TAG, "-----onClick");
		Intent intent;
		Bundle bundle;
		// The title buttons open the new-store screens or the map; the filter button has its own
		// listener in init.
		switch (v.getId()) {
		case R.id.main_title_pre_btn:
			startActivity(new Intent(this, NewStoreActivity.class));
			break;
		case R.id.main_title_next_btn:
			startActivity(new Intent(this, MyNewStoreActivity.class));
			break;
		case R.id.main_title_tool_btn_3:
			intent = new Intent(MainStoreActivity.this, MTLocation.class);
			bundle = new Bundle();
			// Positions count the list's header rows; on the map button the range is read again
			// from the list rather than taken from onScroll.
			firstVisibleItemIndex = storeListview.getFirstVisiblePosition();
			lastVisibleIndex = storeListview.getLastVisiblePosition();
			ArrayList<Store> list = new ArrayList<Store>();
			//状态判断
			if (!((firstVisibleItemIndex < 0) || firstVisibleItemIndex > lastVisibleIndex)) {

				// Copies the visible stores. The list has two rows ahead of the first store, so
				// position 2 is storeList index 0; positions past the end of storeList are skipped.
				for (int i = firstVisibleItemIndex - 2; i <= lastVisibleIndex - 2; i++) {
					// An empty list adds nothing, so the map receives an empty inner list.
					if (storeList.size() == 0) {

					} else if (i >= 0 && i < storeList.size()) {
						list.add(storeList.get(i));
					}
				}
			}

			// The visible stores are wrapped in an outer list, and the map screen reads them under
			// the "Maplist" key.
			ArrayList<ArrayList<Store>> listStore = new ArrayList<ArrayList<Store>>();
			listStore.add(list);

			bundle.putSerializable("Maplist", (Serializable) listStore);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
		LogUtil.d(LOG_TAG, "----onClick end");
	}

	/**
	 * Sets up the views, the list callbacks, the geocoder and the GPS prompts; onResume later
	 * starts location updates and the first search.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "----onCreate-----START");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_store_a);
		// The location client comes from the application, so stopping and starting it here affects
		// the same shared instance.
		locationClient = app.getLocationClient();
		init();
		//将保存在sharedref的数据读取出来，赋给storeType
		storeType = SelectStoreTypeActivity.loadConfigFromSP(this);

		View noStoreTip = findViewById(R.id.empty_store_list_tip_tv);
		storeListview = (XListView) findViewById(R.id.main_store_listview);
		// The header row refreshes by distance when tapped, after clearing the keyword box, so
		// load-more then pages the distance results.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.store_listview_header, null);
		headView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Before any location exists a toast is shown instead of a search.
				if (app.getLocation() == null) {
					MTToast.toast(MainStoreActivity.this, "正在定位，请稍候");
				} else {
					searchEdit.setText("");
					isNeedClear = true;
					search(null);
				}
			}
		});

		headTipsView = (TextView) headView.findViewById(R.id.list_header_tip_tv);
		headTipsView.setText("正在确定您的位置...");
		// The header is added before setAdapter, as older ListView versions require for header
		// views.
		storeListview.addHeaderView(headView);
		storeListview
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh(int position) {
						searchEdit.setText("");
						isNeedClear = true;
						search(null);
					}

					@Override
					public void onLoadMore(int position) {
						// Once the last page has been received, load-more only stops the
						// indicators.
						if (isNoMoreData) {
							storeListview.stopLoadMore();
							storeListview.stopRefresh();
						} else {
							// Load-more repeats the last query with the current page start, so the
							// reply is appended.
							isNeedClear = false;
							search(keys);
						}
					}
				}, 0);
		storeListview.setEmptyView(noStoreTip);
		initAdapter();
		storeListview.setListHeaderTips(R.string.store_list_header_tips);
		storeListview.setAdapter(adapter);
		storeListview.setPullLoadEnable(true);
		storeListview.setPullRefreshEnable(true);
		storeListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// Positions 0 and 1 are header rows, so position 2 maps to storeList index 0;
				// positions outside the list open nothing.
				if (position - 2 >= 0 && position - 2 < storeList.size()) {
					Intent intent = new Intent(MainStoreActivity.this,
							StoreDetailActivity.class);
					intent.putExtra("STORE_DETAIL",
							(Serializable) storeList.get(position - 2));
					startActivity(intent);
				}
			}
		});

		((Button) findViewById(R.id.main_store_search_btn))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same normalisation as the keyboard search; for example "a  b " becomes
						// ["a", "b"].
						String keyword = searchEdit.getText().toString()
								.replaceAll(" {2,}", " ");
						if (keyword.endsWith(" ")) {
							if (!" ".equals(keyword))
								keyword = keyword.substring(0,keyword.length() - 1);
							else
								keyword = "";
						}
						if (keyword == null || keyword.trim().equals("")) {
							return;
						}

						isNeedClear = true;
						search(keyword.split(" "));

						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						return;
					}
				});

		initBDReverseGps();

		// 未开启GPS时提示开启
		if (!GpsUtils.isOPen(this)) {
			// When GPS is off, the tips dialog is replaced by the prompt to turn it on and is not
			// marked as shown.
			showGpsConfigDialog();
		} else if (isShouldShowTips()) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("快消总管提示");
			builder.setMessage("快消总管采用GPS进行位置服务。\n" + "1、确保开启GPS；\n" + "2、建议关闭WIFI；\n"
					+ "3、在室外进行签到；\n" + "4、多刷几次位置更准！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Either button clears the flag, so the tips appear only until the
							// user answers once.
							setShouldShowTips();
						}
							
					});
			builder.setNegativeButton("不再提示",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							setShouldShowTips();
						}
					});
			builder.show();
		}
		LogUtil.d(LOG_TAG, "----onCreate-----END");
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in initBDReverseGps.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtil.d(LOG_TAG, "----onPause-----START");
		// Location updates run only while the activity is in the foreground.
		locationClient.stop();
		super.onPause();
		LogUtil.d(LOG_TAG, "----onPause-----END");
	}

	@Override
	protected void onResume() {
		LogUtil.d(LOG_TAG, "----onResume-----START");
		// The handler receives location messages from here on; currLocation starts from the
		// application's last known fix.
		locationClient.start(locHandler);
		currLocation = app.getLocation();
		// An empty list triggers a distance search, which does nothing if there is no fix yet.
		if (storeList.size() < 1) {
			isNeedClear = true;
			search(null);
		}
		super.onResume();
		LogUtil.d(LOG_TAG, "----onResume-----END");
	}

	@Override
	public void onScroll(AbsListView aview, int firstVisibleItemIndex,
			int visibleItemCount, int totalItemCount) {
		LogUtil.d(LOG_TAG, "----onScroll");

		this.firstVisibleItemIndex = firstVisibleItemIndex;
		// Records the visible range; the map button reads the range from the list itself instead.
		this.lastVisibleIndex = firstVisibleItemIndex + visibleItemCount;
		LogUtil.d(LOG_TAG, "----onScroll end");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.d(LOG_TAG, "----onScrollStateChanged");

		// When scrolling stops, only the adapter count is queried and the result is not used.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			adapter.getCount();
		}
		LogUtil.d(LOG_TAG, "----onScrollStateChanged end");
	}

	/**
	 * Runs on the thread whose looper it was created on, which here is the activity's main thread,
	 * so it can update views directly.
	 */
	class LocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d(LOG_TAG, "----handleMessage-----START");
			super.handleMessage(msg);
			checkUserGuide();
			// The reverse geocoder is asked for an address when the client's or the current fix
			// has no address string; its reply arrives later in the geocoder listener.
			if (currLocation == null) {
				BDLocation bdLocation = locationClient.getLocation();
				if (StringUtil.isEmptyString(bdLocation.getAddrStr())) {
					LatLng ptCenter = null;
					ptCenter = new LatLng(bdLocation.getLatitude(),
							bdLocation.getLongitude());
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			} else if (StringUtil.isEmptyString(currLocation.getAddrStr())) {
				BDLocation bdLocation = locationClient.getLocation();
				LatLng ptCenter = new LatLng(bdLocation.getLatitude(),
						bdLocation.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			}
			// The client's latest fix replaces currLocation and is shared through the application
			// before setAddr reads it.
			currLocation = locationClient.getLocation();
			app.setLocation(currLocation);

			setAddr();

			// 第一次获得GPS定位时刷新一次列表
			if (currLocation != null) {
				// The first fix of type 61 triggers one full refresh, unless the message is a
				// pause notice, which refreshes below anyway.
				if (isFirstGps && msg.what != LOCATION_ON_PAUSE
						&& currLocation.getLocType() == 61) {
					isFirstGps = false;
					isNeedClear = true;
					search(null);
				}

				LogUtil.log("--------------------------------");
				LogUtil.log("currentAddress--->" + currLocation.getAddrStr());
				LogUtil.log(currLocation.getLongitude()
						+ "," + currLocation.getLatitude()
						+ "," + currLocation.getLocType());
			}

			switch (msg.what) {
			// A pause message always restarts the distance search from the first page.
			case LOCATION_ON_PAUSE:
				isNeedClear = true;
				search(null);
				break;
			default:
				break;
			}
			LogUtil.d(LOG_TAG, "----handleMessage-----END");
		}
	}

	/**
	 * Only passes the focus change to the superclass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
