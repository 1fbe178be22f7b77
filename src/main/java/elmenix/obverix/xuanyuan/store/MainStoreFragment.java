/*
 * Main store screen: a pull-to-refresh store list filled by REST searches, a default view with a
 * search box and two navigation buttons, and a weekday tab pager that replaces the default view in
 * store mode. The root view and its listeners are built once in onCreateView, and later calls
 * reuse them. A search goes either by distance from the location client's offset point or by
 * keywords. Both kinds read shared state (storeType, page, refreshing, currentLocation) and send
 * their results to StoreListResponseHandler. Location updates start on resume and stop on pause. A
 * broadcast receiver registered in onAttach and removed in onDetach drives store-type reloads and
 * the duplicate-store selection mode.
 */
package elmenix.obverix.xuanyuan.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.MTLocationClient;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MyNewStoreActivity;
import com.obverix.xuanyuan.activity.NewStoreActivity;
import com.obverix.xuanyuan.activity.SelectStoreTypeActivity;
import com.obverix.xuanyuan.adapter.MainStoreListAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreCorr;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.GpsUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.StringUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainStoreFragment extends BaseFragment implements View.OnClickListener{
	private View rootView = null;
	
	private View	defaultView;
	
	private View storeModeView;

	/**
	 * Package-private, like several fields below, because the listener classes in this package
	 * read or write it directly.
	 */
	XListView storeList = null;
	private View locatingView;
	private View locatedView;
	private TextView locationTip;
	EditText searchInput;
	MainStoreListAdapter adapter;
	
	MTLocationClient locationClient;

	/**
	 * The same list object is handed to the adapter in initAdapter; onBaseResume starts a fresh
	 * search only while it is empty.
	 */
	List stores = new ArrayList();
	
	/**
	 * Taken from the application in onBaseResume. The distance search returns early while it is
	 * null, and setAddress dereferences it without a check.
	 */
	BDLocation currentLocation = null;
	
	/**
	 * Sent as the decimal string of the maxDistance request parameter in the distance search, e.g.
	 * "1.5".
	 */
	private double maxDistance = 1.5;
	/**
	 * The value 全部 means no type filter. Any other value is split on spaces into a type array,
	 * e.g. "A B" becomes ["A","B"]. It is reloaded from SelectStoreTypeActivity's saved config and
	 * is also rewritten by StoreTypeReceiver.
	 */
	String storeType = "全部";
	/**
	 * When true, both search methods send a new Page(0, 25) instead of page; callers set it before
	 * calling search().
	 */
	boolean refreshing = false;
	
	/**
	 * Paging state sent only when refreshing is false.
	 */
	Page page = new Page(0, 25);
	
	
	private StoreLocationHandler locationListener = new StoreLocationHandler(this);
	
	/**
	 * Last keys passed to search(); null means the last search was by distance.
	 */
	String[] searchKeys = null;

	GeoCoder geoCoder = null;
	ReverseGeoCodeResult reverseGeoResult = null;
	
	boolean hasMore = false;
	
	boolean autoLocate = true;
	
	
	
	/**
	 * Seven tab labels; applyMode treats index 0 differently from all the others.
	 */
	static final String[] weekDays={"周一","周二","周三","周四","周五","周六","周日"};
	
	/**
	 * Computed once when the class is loaded and shared by all instances; used as the starting tab
	 * index.
	 */
	private static int todayOfWeek = DateUtil.getTodayOfWeek();
	
	@Override
	public void onClick(View v) {
		// The by-name button opens NewStoreActivity and the by-location button opens
		// MyNewStoreActivity; any other id is ignored.
		switch(v.getId()){
		case R.id.btn_store_byname:
			Intent intent =new Intent(getActivity(),NewStoreActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_store_bylocation:
			Intent intent1=new Intent(getActivity(),MyNewStoreActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Takes a tab index. On the first call only, it also moves the indicator to today's tab. Tab 0
	 * selects mode 0 with touch mode 1, and every other tab, including the last one (index 6),
	 * selects mode 2 with touch mode 2. The chosen modes are then applied.
	 */
	void applyMode(int item){
		if(pendingInitialTab) {
    		pendingInitialTab = false;
    		tabIndicator.setCurrentItem(todayOfWeek);
    	}
		if(item == 0){
			defaultMode=0;
			defaultTouchMode=1;
		}else if(item == weekDays.length - 1){
			defaultMode=2;
			defaultTouchMode=2;
		}else{
			defaultMode=2;
			defaultTouchMode=2;
		}
		setMyDefaultMode();
	}
	
	private CustomTabPageIndicator tabIndicator = null;
	
	private ViewPager viewPager = null;
	
	private StoreDayPagerAdapter pagerAdapter = null;
	
	/**
	 * Restored on the indicator each time store mode is entered; it starts as today's index.
	 */
	int currentTab = 0;
	
	/**
	 * True until the first applyMode call, so the jump to today's tab happens only once.
	 */
	private boolean pendingInitialTab = true;
	
	private void searchStores(String url, RequestParams reqParam){
		LogUtil.d(LOG_TAG, "----searchStores-----START");
		// Without a host activity, no request is sent and the list's load-more and refresh
		// indicators are stopped instead. Otherwise a GET goes through the RestClient singleton to
		// a handler holding this fragment and its activity.
		if(this.getActivity() == null){
			if(storeList != null){
				storeList.stopLoadMore();
				storeList.stopRefresh();
			}
		}else{
	        RestClient restClient = RestClient.getInstance(app);
	        restClient.get(app.getApplicationContext(), url, 
	        		reqParam, 
	        		new StoreListResponseHandler(this, getActivity()));
	        LogUtil.d(LOG_TAG, "----searchStores-----END"); 
		}
	}
	
	/**
	 * Records the keys, then chooses the request type: null runs the distance search, and anything
	 * else runs the keyword search.
	 */
	void search(String[] keys){
		LogUtil.d(LOG_TAG, "----search-----START");
		searchKeys = keys;
		if (keys == null) {
			searchByLocationDistance();
		} else {
			searchByKey(keys);
		}
		LogUtil.d(LOG_TAG, "----search-----END");
	}
	
	private void searchByKey(String[] keys){
		LogUtil.d(LOG_TAG, "----searchByKey-----START");
		Map filter = new HashMap();
		// Null or empty keys end the method without sending any request.
		if(keys == null || keys.length < 1){
			return;
		}
		RequestParams reqParam = new RequestParams();
		double[] offsetPoint = getOffsetPoint();
		// The location is attached only when a point exists and its first coordinate is positive;
		// otherwise the request has no location parameter.
		if(offsetPoint != null && offsetPoint[0] > 0.0){
		        
			String location = Util.toJson(offsetPoint);
			reqParam.put("location", location);	
		}
		
        // A refresh asks for a new Page(0, 25); otherwise the current page is sent.
        if(refreshing){
            String pageStr = Util.toJson(new Page(0, 25));
            reqParam.put("page", pageStr);
        }else{
            String pageStr = Util.toJson(page);
            reqParam.put("page", pageStr);
        }
        
        String[] typeArray = storeType.split(" ");
		if(!storeType.equals("全部") && typeArray != null
		        && !StringUtil.isEmptyString(storeType)){
			filter.put(Store.FieldNames.STORE_TYPE, typeArray);
		}
		// Adds a city filter from the location client whenever that city is non-empty.
		if(!StringUtil.isEmptyString(locationClient.getCity())){
			filter.put(Store.FieldNames.CITY, locationClient.getCity());
		}
		// One key filters by name. With two or more keys, the first is the name and the second the
		// district, and the rest are ignored; e.g. ["shop","east","x"] gives name "shop" and
		// district "east".
		if(keys != null){
			if(keys.length == 1){
				filter.put(Store.FieldNames.NAME, keys[0]);
			}else if(keys.length >= 2){
				filter.put(Store.FieldNames.NAME, keys[0]);
				filter.put(Store.FieldNames.DISTRICT, keys[1]);
			}
		}
		
		// The whole filter map is serialized to JSON and sent as a single "filter" parameter.
		String filterStr = Util.toJson(filter);
		
        reqParam.put("filter", filterStr);
        
        searchStores("/store/search", reqParam);
		LogUtil.d(LOG_TAG, "----searchByKey-----END");
    }

    /**
     * 提交重复店
     */
    final void submitRepeatStores(){
    	ArrayList tempStores = null;
    	if (adapter != null) {
    		tempStores = adapter.getSelectedStores();
    	}
        // A missing or empty selection shows a toast and sends nothing.
        if (tempStores == null || tempStores.size() == 0){
            showToast("请选择重复门店后提交");
            return;
        }

        RequestParams reqParam = new RequestParams();
        reqParam.put(StoreCorr.FieldNames.CORR_TYPE, String.valueOf(3));
        
        //用选择的第一家门店来作为被依赖门店 
        Store store = (Store) tempStores.get(0);
        reqParam.put(StoreCorr.FieldNames.STORE_ID, store.getId());
        //user_id
        reqParam.put(StoreCorr.FieldNames.USER_ID, (app).getCurrentUserId());
        //troop_id
        TroopHelper helper = TroopHelper.getInstance(app);
        // troop_id is included only when TroopHelper reports a troop is available.
        if(helper.isTroopAvailable()){
        	reqParam.put("troop_id", helper.getTroopId());
        }
        
        //提交候选重复门店的id字符串
        String repeatStores = "";
        // Joins every selected id with commas and no trailing comma, e.g. ids 5, 7, 9 give
        // "5,7,9". The first store's id therefore appears both here and as STORE_ID.
        for(int i = 0; i < tempStores.size(); i++){
            if(i == tempStores.size() - 1){
                repeatStores += ((Store) tempStores.get(i)).getId();
            }else{
                repeatStores += ((Store) tempStores.get(i)).getId()+",";
            }
        }
        reqParam.put("repeat_ids", repeatStores);
        
        String url = "/corrstore/save";
        // POSTs the correspondence record; the reply goes to DuplicateStoreResponseHandler.
        RestClient.getInstance(app).post(app.getApplicationContext(), url, 
        		reqParam, 
        		new DuplicateStoreResponseHandler(this, this.getActivity()));
    }

    final void disableTips() {
        // Writes SHOULDSHOWTIPS=false to the activity's private preferences, which shouldShowTips
        // reads. commit writes synchronously. This needs a host activity.
        SharedPreferences settings = getActivity().getPreferences(0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULDSHOWTIPS", false);
        editor.commit();
    }

    /**
     * 根据定位类型更新定位提示
     */
    final void setAddress() {
    	
        String addr = "";
        LogUtil.d(LOG_TAG, "----setAddr-----START");
        // Street and street number are appended only when they are non-blank and not the literal
        // text "null".
        if (currentLocation.getStreet() != null && !currentLocation.getStreet().trim().equals("") && !currentLocation.getStreet().trim().equals("null")) {
            addr += currentLocation.getStreet();
        }
        if (currentLocation.getStreetNumber() != null && !currentLocation.getStreetNumber().trim().equals("") && !currentLocation.getStreetNumber().trim().equals("null")) {
            addr += currentLocation.getStreetNumber();
        }
        
        // The tip text is chosen by the location type code. Types 65 and 0 leave the current text
        // unchanged, and any unlisted type shows the retry message.
        int type = currentLocation.getLocType();
        if(61 == type){
            locationTip.setText("GPS已精确定位，感觉不准？再刷一下");
        }else if(161 == type){
        	locationTip.setText("已网络定位。开启GPS或多刷几次更准！");
        }else if(66 == type){
        	locationTip.setText("您当前处于离线模式,请检查网络");
        }else if(65 == type|| 0 == type){
        	
        }else{
        	locationTip.setText("定位失败，正在重试");
        }
        
        if (!addr.equals("")) {
            LogUtil.d(LOG_TAG, "----setAddr-----END");
        }
    }

    /**
     * 获得处理偏移后的点
     */
    private double[] getOffsetPoint() {
    	// May return null; searchByKey checks for this before using the point.
    	return locationClient.offsetPoint();
	}
    
    private void searchByLocationDistance() {
    	LogUtil.d(LOG_TAG, "----searchByLocDis-----START");
        // With no current location, nothing is sent and the list indicators are left as they are.
        if (currentLocation == null) {
        	LogUtil.d(LOG_TAG, "----searchByLocDis-----currLocation == null");
            return;
        }
        RequestParams reqParam = new RequestParams();
        
        // The request uses the client's offset point rather than currentLocation's own
        // coordinates; currentLocation only decides whether the call goes ahead.
        double[] currLoc = getOffsetPoint();
        
        String location = Util.toJson(currLoc);
        reqParam.put("location", location);
     
        if (refreshing) {
            String pageStr = Util.toJson(new Page(0, 25));
            reqParam.put("page", pageStr);
        } else {
            String pageStr = Util.toJson(page);
            reqParam.put("page", pageStr);
        }
        
        
        reqParam.put("maxDistance", String.valueOf(maxDistance));
        
        String[] typeArray = storeType.split(" ");
        
        // A type filter is added only for a specific type. Unlike the keyword search, this request
        // carries no city or name filter.
        if (!storeType.equals("全部") && typeArray != null && !StringUtil.isEmptyString(storeType)) {
            Map filter = new HashMap();
            filter.put(Store.FieldNames.STORE_TYPE, typeArray);
            
            String filterStr = Util.toJson(filter);
            reqParam.put("filter", filterStr);
            
        }
        
        searchStores("/store/distance/find", reqParam);
        LogUtil.d(LOG_TAG, "----searchByLocDis-----END");
    }
    
	
    public void showLocatingView() {
    	// Shows the locating tip and hides the located tip; does nothing before initViews has
    	// found the views.
    	if(locatingView != null){
	    	locatingView.setVisibility(View.VISIBLE);
	    	if(locatedView != null){
	    		locatedView.setVisibility(View.GONE);
	    	}
    	}
    }

    public void showLocatedView() {
    	// The reverse of showLocatingView, with the same null guards.
    	if(locatedView != null){
    		locatedView.setVisibility(View.VISIBLE);
    		if(locatingView != null){
    			locatingView.setVisibility(View.GONE);
    		}
    	}
    }
    

    @Override
	public void onBasePause() {
		LogUtil.d(LOG_TAG, "----onPause-----START");
        // Stops location updates; onBaseResume and onResume start them again.
        if(locationClient != null){
        	locationClient.stop();
        }
	}

	@Override
	public void onBaseResume() {
		LogUtil.d(LOG_TAG, "----onResume-----START");
		// Skipped until onCreateView has built the views.
		if (rootView != null) {
			
			if(locationClient != null){
				// Restarts updates and takes the application's latest location. It then reloads
				// the list only when the list is empty or the saved store type differs from the
				// current one.
				locationClient.start(locationListener);
				currentLocation = app.getLocation();
				if(stores.size() < 1){
					refreshing = true;
					search(null);
				}else{
					String storeTypeOnResume = SelectStoreTypeActivity.loadConfigFromSP(getActivity());
					storeType = SelectStoreTypeActivity.loadConfigFromSP(getActivity());
					if(!storeTypeOnResume.equals(storeType)){
						refreshing = true;
						search(null);
					}
				}
			}
			// The display mode is re-applied on every resume once the views exist.
			setMyDefaultMode();
       }
    }

	public void resetDefaultMode(){
		setMyDefaultMode();
	}
	
	private String actionSheetTag = "actionSheet";
	
	private void initViews() {
        // storeType is read before any search can run.
        storeType = SelectStoreTypeActivity.loadConfigFromSP(this.getActivity());
        
		View emptyView = rootView.findViewById(R.id.btn_refresh);
		emptyView.setOnClickListener(new RefreshClickListener(this));

		storeList = (XListView) rootView.findViewById(R.id.list_store);
		
		//添加定位提示
		View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.tip_location, null);
		locatingView = tipView.findViewById(R.id.alert_locating);
		locatedView = tipView.findViewById(R.id.alert_locationguide);
		tipView.setOnClickListener(new LocationGuardClickListener(this));
		locationTip = (TextView) tipView.findViewById(R.id.tv_current_location);
		locationTip.setText("正在确定您的位置...");
		// The header is added before setAdapter, because ListView on older platform versions
		// rejects headers added after an adapter is set.
		storeList.addHeaderView(tipView);
		
		storeList.setXListViewListener(new StoreListRefreshListener(this), 0);
		storeList.setEmptyView(emptyView);
		
		initAdapter();
		
		storeList.setAdapter(adapter);
		storeList.setPullLoadEnable(true);
		storeList.setPullRefreshEnable(true);
		storeList.setOnItemClickListener(new StoreItemClickListener(this));
		storeList.setOnItemLongClickListener(new StoreItemLongClickListener(this));
		
		Button searchBtn = (Button) rootView.findViewById(R.id.btn_store_search);
		searchBtn.setOnClickListener(new StoreSearchClickListener(this));

        initGeoCoder();
        
        // With GPS off, the GPS prompt is shown. With GPS on, the tips dialog is shown unless it
        // has been disabled, so the two never appear together.
        if(!GpsUtils.isOPen(getActivity())){
        	showGpsDialog();
        }else if(shouldShowTips()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("快消总管提示");
            builder.setMessage("快消总管采用GPS进行位置服务。\n1、确保开启GPS；\n2、在室外进行签到；\n3、多刷几次位置更准！");
            builder.setPositiveButton("确定", new StoreDialogClickListener(this));
            builder.setNegativeButton("不再提示", new SkipTipsListener(this));
            builder.show();
        }
		
	}

	private void initGeoCoder() {
		// Created once per view build and released in onDestroy.
		geoCoder = GeoCoder.newInstance();
        
        geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoListener(this));
	}

	private void initAdapter() {
		LogUtil.d(LOG_TAG, "----initAdapter-----START");
		// The adapter wraps the stores list object itself.
		adapter = new MainStoreListAdapter(this.getActivity(), R.layout.store_card_list_item, stores);
        LogUtil.d(LOG_TAG, "----initAdapter-----END");
	}
	
	private void showGpsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("快消总管提示");
        builder.setMessage("快消总管采用GPS进行位置服务。\n1、确保开启GPS；\n2、建议关闭WIFI；\n3、在室外进行签到；\n4、多刷几次位置更准！\n您当前没有开启GPS，是否需要开启？");
        // The positive button hands off to GpsUtils.openGPS, and the negative button only cancels.
        builder.setPositiveButton("开启", new OpenGpsListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.show();
	}
	

    /**
     *  默认是显示dialog的。
     */
	private boolean shouldShowTips() {
		 // Mode 0 is the activity's private preferences file, the same file disableTips writes to.
		 SharedPreferences settings = getActivity().getPreferences(0);
         return settings.getBoolean("SHOULDSHOWTIPS", true);
	}


	public void enterStoreMode() {
		// Does nothing when store mode is already active. Otherwise it restores currentTab on the
		// indicator and swaps the default view for the pager view; the views must already exist
		// from onCreateView.
		if(!storeModeActive){
			storeModeActive = true;
			tabIndicator.setCurrentItem(currentTab);
			defaultView.setVisibility(View.GONE);
			storeModeView.setVisibility(View.VISIBLE);
		}
	}
	
	public void exitStoreMode(){
		// Does nothing when store mode is inactive. Otherwise it shows the default view and forces
		// mode 0 with touch mode 1, the same result as tab 0 in applyMode.
		if(storeModeActive){
			storeModeActive = false;
			defaultView.setVisibility(View.VISIBLE);
			storeModeView.setVisibility(View.GONE);
			defaultMode = 0;
			defaultTouchMode = 1;
			setMyDefaultMode();
		}
	}

    
    /**
     * Guards enterStoreMode and exitStoreMode so that repeated calls have no effect.
     */
    private boolean storeModeActive = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e(LOG_TAG, "onCreateView--->");
		
        // The application is fetched here if it has not been set yet and an activity is present.
        if (app == null && this.getActivity() != null) {
        	app = (XuanyuanApplication) this.getActivity().getApplication();
        }
		// Views, listeners, pager and indicator are built only on the first call; later calls
		// return the cached rootView.
		if (rootView == null) {
			
			rootView = inflater.inflate(R.layout.main_store_view, null);
	        initViews();
	        
		    user = this.app.getCurrentUser();
			
			defaultView = rootView.findViewById(R.id.main_default_view);
			storeModeView = rootView.findViewById(R.id.mainstore_selectstore_view);
			
			defaultView.findViewById(R.id.btn_store_byname).setOnClickListener(this);
			defaultView.findViewById(R.id.btn_store_bylocation);
			
			searchInput = (EditText) defaultView.findViewById(R.id.et_store_address);
            
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchInput.setOnEditorActionListener(new SearchActionListener(this));
            
            View addButton = defaultView.findViewById(R.id.btn_store_bylocation);
    		addButton.setOnClickListener(this);

			// The pager's pages use the child fragment manager, so they live inside this
			// fragment's lifecycle.
			pagerAdapter = new StoreDayPagerAdapter(this, this.getChildFragmentManager());
			viewPager = (ViewPager) rootView.findViewById(R.id.main_pager);
			viewPager.setAdapter(pagerAdapter);
        	
        	tabIndicator = (CustomTabPageIndicator) rootView.findViewById(R.id.main_indicator);
	        
        	tabIndicator.setOnPageChangeListener(new StorePageListener(this));
	        tabIndicator.setViewPager(viewPager);
	        
	        currentTab = todayOfWeek; 
	        
	        // Runs the resume logic directly now that rootView is set, which starts location
	        // updates and the first search.
	        onBaseResume();

	        LogUtil.d(LOG_TAG, "----init-----END"); 
		} else if (rootView.getParent() != null) {
			// A page the pager detached has already lost its parent (support library 28 no longer wraps the view).
			 ((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	
	/**
	 * Created by a field initializer so it already exists when onAttach registers it.
	 */
	private BroadcastReceiver storeReceiver = new StoreTypeReceiver(this);
	User user = null;
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        
		// The location client comes from the application, which must already be available here.
		locationClient = app.getLocationClient();
		
        
		// The three actions StoreTypeReceiver handles: store-type reload, cancel of store mode,
		// and confirm of store mode.
		IntentFilter filter = new IntentFilter("REFRESH_STORETYPE");
		filter.addAction("MAINTAB_CANCELSTOREMODE");
		filter.addAction("MAINTAB_CONFIRMSTOREMODE");
        activity.registerReceiver(storeReceiver, filter);
        
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters only while an activity is still attached, pairing with the registration in
		// onAttach.
		if(getActivity() != null){
			getActivity().unregisterReceiver(storeReceiver);
		}
	}
	
	/**
	 * Duplicate-selection flag; StoreTypeReceiver clears it on both cancel and confirm.
	 */
	boolean selectStoreMode = false;
	



	@Override
	public void onPause() {
		super.onPause();
		onBasePause();
	}

	@Override
	public void onDestroy() {
		// The geocoder is released before the superclass teardown.
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}



	@Override
	public void onResume() {
		super.onResume();
		// Restarts location updates whenever the fragment resumes and a client exists.
		if(locationClient != null){
			locationClient.start(locationListener);
		}
	}
}
