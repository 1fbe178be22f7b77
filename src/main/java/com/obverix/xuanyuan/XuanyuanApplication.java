/*
 * Holds process-wide state for the app: the current User, cached check-in and correction
 * distances, chat-login flags and the contact map. Most of it is backed by the "obverix_prefs"
 * SharedPreferences file, with values AES-encrypted under the key returned by getImei(). onCreate
 * must run first in the main process. It sets that key, the preferences handle and the map and
 * location clients, initialises the EMChat SDK and registers its receivers, then may swap
 * Constants.REST_BASE_URL based on marker files on external storage. Login data comes in through
 * initUserData or setUser, is read back lazily by getCurrentUser and drives the chat login in
 * bindClientid; exitClearSharedInfo undoes it but keeps the remembered mobile and the buckets.
 */
package com.obverix.xuanyuan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.receiver.VoiceCallReceiver;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.constants.Constants;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Bucket;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.CheckinDistance;
import com.obverix.xuanyuan.rest.entity.MsgRemind;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.UserInitData;
import com.obverix.xuanyuan.util.AesUtil;
import com.obverix.xuanyuan.util.PhoneInfo;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.MD5Util;
import com.obverix.xuanyuan.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elmenix.obverix.xuanyuan.main.MainActivity;

public class XuanyuanApplication extends Application {
	private static final String LOG_TAG = "XuanyuanApplication";

	/**
	 * Stored with putBoolean, so this value is not encrypted, unlike keys written through
	 * saveValueToSharedPreferences.
	 */
	private static final String SHOULDSHOWBARCODE = "SHOULDSHOWBARCODE";

	/**
	 * Both check-in keys hold decimal millisecond strings, stored encrypted; isShouldCheckIn adds
	 * them together.
	 */
	private static final String LASTCHECKIN_TIME = "LASTCHECKIN_TIME";
	private static final String LASTCHECKIN_INTERNAL = "LASTCHECKIN_INTERNAL";

	/**
	 * Holds a single "troopId:millis" pair, so saving a time for one troop replaces the time saved
	 * for any other.
	 */
	private static final String TROOP_MEMBER_LASTUPDATETIME = "TROOP_MEMBER_LASTUPDATETIME2";

	/**
	 * Key of the JSON form of the current User, written by saveAccountInfoToSP and read by
	 * genTmpAccountInfoFromSharedPref.
	 */
	private static final String USER_JSON = "USER_JSON";

	public static final String TROOP_SHARE_PREFERENCES_KEY = "troop";

	/**
	 * Both clients are created in onCreate; getMapManager and getLocationClient recreate them if
	 * they are still null.
	 */
	public MTMapManager mtMapManager = null;
	public MTLocationClient locationClient = null;

	private boolean isTabHostAlive = false;
	private boolean isBindLoading = false;
	/**
	 * In-memory cache of the logged-in user; null means the next getCurrentUser reloads it from
	 * the USER_JSON preference.
	 */
	private User user;
	private String getuiMasterSecret;
	private SharedPreferences sharedPreferences;
	private CheckinDistance checkinDist; // 打卡半径(CheckinDistance)
	/**
	 * Overwritten on every getLocation call with whatever the location client reports.
	 */
	private BDLocation location;
	private MsgRemind remind = new MsgRemind();

	// 环信登录状态
	boolean isHuanxinLogin = false;
	/**
	 * Set before the asynchronous chat login starts, so a second bindClientid call made while it
	 * is pending returns early; loginCallBack, initEsmob and resetHuanxin clear it.
	 */
	boolean isHuanxinLogining = false;
	/**
	 * 内存中保存的联系人列表
	 */
	private Map contactList;

	/**
	 * Zero means not loaded yet; getCorrectDistance then reads it from preferences or falls back
	 * to 300.
	 */
	private int correctDistance = 0;

	/**
	 * Static so it is computed once per process; encrypt and decrypt use it as the AES key, so
	 * getImei must run before any encrypted preference is read or written.
	 */
	private static String IMEI;

	boolean isCheckInApproval = false;

	/**
	 * Built once from IMEI and the app version name, then reused for the life of the process.
	 */
	private static String SIGN_SECREST;

	// 处理透传消息
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The SDK puts the command message in the "message" extra; any exception in handling
			// it, including a missing extra, is caught and logged so the receiver does not crash.
			ChatEntity cmdMessage = (ChatEntity) intent
					.getSerializableExtra("message");
			try {
				if (XuanyuanContants.CHAT_EVENT_PAYSTATUS.equals(cmdMessage
						.getEvent())) {
					dealWithPayStatus(cmdMessage);
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "bug happens@@@@@@@@" + e);
			}
		}
	};

	// 处理club支付状态
	final void dealWithPayStatus(ChatEntity cmdMessage) {
		// Applies a pay-status command to the cached troop; the content is colon-separated as
		// id:status[:quota], for example "42:1:30" for troop "42" stores status 1 and quota 30.
		TroopHelper troopHelper = TroopHelper.getInstance(this);
		Troop troop = troopHelper.getTroop();
		if (troop == null) {
			return;
		}
		String content = cmdMessage.getContent();
		if (content == null) {
			return;
		}
		// Fewer than two fields means there is no status to apply, so the method returns without
		// touching the troop.
		String contents[] = content.split(":");

		if (contents == null || contents.length < 2) {
			return;
		}

		String id = contents[0];
		String status = contents[1];
		if (troop.getId().equals(id)) {
			try {
				// A non-numeric status is caught and leaves the stored troop unchanged.
				troop.setStatus(Integer.parseInt(status));
				troopHelper.setTroop(troop);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (contents.length > 2) {
			String quota = contents[2];
			try {
				// The quota is written back through TroopHelper separately, so a bad quota does
				// not undo a status that was already saved.
				troop.setQuota(Integer.parseInt(quota));
				troopHelper.setTroop(troop);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the check-in radius lazily: the first call after start or logout parses the cached
	 * JSON, and an empty value (missing key or failed decryption) leaves the result null.
	 */
	public CheckinDistance getCheckinDist() {
		// 如果有空值 先到缓存里取
		if (checkinDist == null) {
			// 从缓存里取值
			String distJson = getValueFromSharedPreferences("CHECKIN_DISTANCE");
			if (distJson != null && !distJson.equals("")) {
				checkinDist = Util.genEntity(distJson,
						CheckinDistance.class);
			}
		}
		return checkinDist;
	}

	private User genTmpAccountInfoFromSharedPref() {
		User user = null;
		String userJson = getValueFromSharedPreferences(USER_JSON);
		try {
			// Any exception from parsing the stored JSON is swallowed, so callers get null instead
			// of an error.
			user = Util.genEntity(userJson, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	private String getCurClientid() {
		// Returns an empty string when no client id has been stored, because decryption of a
		// missing value yields "".
		String cachClientid = getValueFromSharedPreferences("CURRENT_CLIENTID");
		return cachClientid;
	}

	// 设置clientid
	private void setClientid(String clientid) {
		// Persists first so the id survives a restart, then starts the chat login without a forced
		// rebind.
		saveCurClientid(clientid);
		bindClientid(false);
	}

	/**
	 * Does nothing when no user is cached or stored, or when the user is the trial account.
	 * Otherwise it logs into chat with the MD5 of the user id as name and the hashed stored
	 * password, unless a login has already succeeded or is in progress.
	 */
	public void bindClientid(boolean forceReBind) {
		LogUtil.d("XuanYuanApplication", "bindClientid -----> start clientId = " + getCurClientid());
		
		user = getCurrentUser();
		if (user != null) {
			LogUtil.d("XuanYuanApplication", "bindClientid -----> start user clientId = " + user.getClientid());

			if (!isTryUser()) {
				if (!isHuanxinLogin) {
					if (isHuanxinLogining) {
						return;
					}
					isHuanxinLogining = true;
					String hxUser = getHuanXinUserName();
					String hxPwd = getHuanXinPwd();
					EMChatManager.getInstance()
							.login(hxUser, hxPwd, loginCallBack);
				}
				LogUtil.d("XuanYuanApplication", "bindClientid -----> end");
			}
		}
	}

	/**
	 * Success and error both clear the in-progress flag, so after a failed login the next
	 * bindClientid call tries again.
	 */
	private EMCallBack loginCallBack = new EMCallBack() {

		@Override
		public void onSuccess() {
			LogUtil.d(LOG_TAG, "bindClientid --->>>>> login environment success");
			isHuanxinLogin = true;
			isHuanxinLogining = false;
		}

		@Override
		public void onProgress(int progress, String status) {
			LogUtil.e(LOG_TAG, "bindClientid --->>>>> login environment going");
		}

		@Override
		public void onError(int code, final String msg) {
			LogUtil.e(LOG_TAG, "bindClientid --->>>>> login environment error");

			isHuanxinLogin = false;
			isHuanxinLogining = false;
		}
	};

	private void saveCurClientid(String clientid) {
		// Blank ids are ignored so an existing stored id is not overwritten with nothing.
		if (clientid != null && !"".equals(clientid)) {
			saveValueToSharedPreferences("CURRENT_CLIENTID", clientid);
		}
	}

	public BDLocation getLocation() {
		// Queries the location client on every call instead of returning the field, so the result
		// may change between calls.
		location = getLocationClient().getLocation();
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public MsgRemind getRemind() {
		return remind;
	}

	public void setRemind(MsgRemind remind) {
		this.remind = remind;
	}

	public boolean isShouldShowMainSetting() {
		String value = getValueFromSharedPreferences("SHOULDSHOWSETTING");
		// The flag is stored as the string "true" or "false"; a missing or undecryptable value
		// reads as false.
		return "true".equals(value);
	}

	public void setShouldShowMainSetting(boolean isShow) {
		saveValueToSharedPreferences("SHOULDSHOWSETTING", String.valueOf(isShow));
	}

	/**
	 * Reads a separate "FISTVISIT" file. The stored flag counts only while the stored version code
	 * matches the running one; for example, stored 5 with current 6 returns false, so every
	 * upgrade is treated as a first visit.
	 */
	public boolean isNotFirstVisit() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"FISTVISIT", MODE_PRIVATE);
		boolean isFirstVisit = sharedPreferences.getBoolean("FISTVISIT", false);
		int versionCode = sharedPreferences.getInt("version_code", 0);

		// 判断版本号
		return UpdateManager.getInstance(this).getCurrVersionCode() == versionCode ? isFirstVisit
				: false;
	}

	public void saveNotFirstVisit(boolean _isNotFirstVisit) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"FISTVISIT", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("FISTVISIT", _isNotFirstVisit);
		// 当前版本
		editor.putInt("version_code",
				UpdateManager.getInstance(this).getCurrVersionCode());
		editor.commit();
	}

	public void setCorrectDistance(int correctDistance) {
		this.correctDistance = correctDistance;
	}

	// 获取经纬度校正范围
	public int getCorrectDistance() {
		if (correctDistance == 0) {
			String value = getValueFromSharedPreferences("CORRECT_DISTANCE");
			if (value == null || "".equals(value)) {
				correctDistance = 300;
			} else {
				try {
					correctDistance = Integer.parseInt(value);
				} catch (Exception e) {
					e.printStackTrace();
					correctDistance = 300;
				}
			}
		}
		return correctDistance;
	}

	public BucketHelper getBucketHelper() {
		return BucketHelper.getInstance(this);
	}

	/**
	 * Looks up the name of the process with the given pid. getApplicationInfo throws for a process
	 * name that is not an installed package name, such as a secondary ":"-suffixed process, so
	 * such processes fall into the catch and the method returns null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 无法读取信息的进程跳过
			}
		}
		return processName;
	}

	@Override
	public void onCreate() {
		// A null name means this is not the app's main process, so SDK init and receiver
		// registration are skipped there.
		String appName = getAppName(android.os.Process.myPid());

		if (appName == null || appName.equals("")) {
			return;
		}

		// Must come before anything that touches encrypted preferences, because IMEI is the
		// encryption key.
		getImei();

		this.mtMapManager = new MTMapManager(this.getApplicationContext());
		this.locationClient = new MTLocationClient(this.getApplicationContext());

		super.onCreate();

		// Every encrypted getter and setter goes through this handle, so none of them can run
		// before this assignment.
		sharedPreferences = getSharedPreferences(
				"obverix_prefs", MODE_PRIVATE);

		initEsmob();

		checkReceiver();

		startIMservice();

		XuanyuanApplication.initImageLoader(getApplicationContext());

		initMobileServerUrl();
	}

	public static void initImageLoader(Context context) {
	}

	// 根据sd卡上的标记文件切换服务器地址
	private void initMobileServerUrl() {
		String url = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/weibuserverurl.txt";
		File actual = new File(url);
		// Within each group the first existing file decides; the online file is consulted only
		// when neither test file is present.
		if (actual.exists()) {
			// 使用内网测试地址
			Constants.REST_BASE_URL = "http://192.168.31.15:8888/api";
		} else {
			url = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/weibuserverurl.dat";
			actual = new File(url);
			if (actual.exists()) {
				// 使用内网测试地址
				Constants.REST_BASE_URL = "http://192.168.31.15:8888/api";
			}else{
				url = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/weibuonlineurl.dat";
				actual = new File(url);
				if (actual.exists()) {
					// 使用外网的地址
					Constants.REST_BASE_URL = "http://api-test.example:8888/api";
				}
			}
		}

		String url2 = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/weibutesturl.txt";

		File actual2 = new File(url2);
		if (actual2.exists()) {
			// 使用内网测试地址
			Constants.REST_BASE_URL = "http://192.168.31.136:8888/api";
		} else {
			url2 = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/weibutesturl.dat";
			actual2 = new File(url2);
			if (actual2.exists()) {
				// 使用内网测试地址
				Constants.REST_BASE_URL = "http://192.168.31.136:8888/api";
			}else{
				url2 = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/weibuonlineurl.txt";
				actual2 = new File(url2);
				if (actual2.exists()) {
					// 使用外网的地址
					Constants.REST_BASE_URL = "http://api-test.example:8888/api";
				}
			}
		}

	}

	private void startIMservice() {
	}

	public void checkReceiver() {
	}

	public void stopIMservice() {
	}

	// if user null, try to get user info from shared preferences
	public User getCurrentUser() {
		if (user == null) {
			user = genTmpAccountInfoFromSharedPref();
		}
		return user;
	}

	public String getClientid() {
		// Returns null when neither memory nor preferences hold a user.
		if (user == null) {
			user = getCurrentUser();
		}
		return user == null ? null : user.getClientid();
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public String getValueFromSharedPreferences(String key) {
		// A missing key reads as "", and decrypt returns "" for blank input or a decryption
		// failure, so callers see "" rather than null.
		return decrypt(getSharedPreferences().getString(key, ""));
	}

	public void removeFromSharedPreferences(String key) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	public void saveValueToSharedPreferences(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();

		// Blank values are stored as "" without encryption, which reads back as "".
		editor.putString(key, encrypt(value));

		// commit is synchronous; its success flag is only logged and not returned.
		boolean ret = editor.commit();
		LogUtil.d(LOG_TAG, "saveValueToSharedPreferences --->ret = " + ret);
	}

	/**
	 * Keys and values must be Strings; all entries are written in one editor and committed
	 * together.
	 */
	public void saveValueToSharedPreferences(Map map) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> e : entrySet) {
			editor.putString(e.getKey(), encrypt(e.getValue()));
		}

		editor.commit();
	}

	private String encrypt(String value) {
		// Blank and whitespace-only input map to "" so an empty value is never passed to AesUtil.
		if (value == null || value.trim().equals("")) {
			return "";
		}
		return AesUtil.encrypt(IMEI, value);
	}

	private String decrypt(String value) {
		if (value == null || value.trim().equals("")) {
			return "";
		}
		String ret = "";
		try {
			// Failures such as a value written under a different key are swallowed and give "".
			ret = AesUtil.decrypt(IMEI, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void checkClieckId() {
		// Re-saves a previously stored client id and starts the chat login with it; an empty
		// stored id does nothing.
		String str = getCurClientid();
		if (!StringUtil.isEmptyString(str)) {
			setClientid(str);
		}
	}

	// 体验账号
	public boolean isTryUser() {
		boolean ret = false;
		User user = getCurrentUser();
		if (user == null) {
			return false;
		}
		// The trial account is recognised only by this fixed mobile number; bindClientid skips the
		// chat login for it.
		if (user.getMobile().equals("10000000000")) {

			ret = true;
		}

		return ret;
	}

	/**
	 * Resets the login flags, initialises the EMChat SDK with roster use and sound and vibration
	 * notifications, and registers a connection listener plus receivers for voice calls, command
	 * messages and new messages. onCreate calls it once in the main process.
	 */
	public void initEsmob() {
		isHuanxinLogin = false;
		isHuanxinLogining = false;
		// 在做打包混淆时，要排除sdk
		EMChat.getInstance().init(this);

		/**
		 * debugMode == true 时为打开，sdk
		 * 会在log里输入调试信息，在做代码混淆的时候需要设置成false
		 */
		EMChat.getInstance().setDebugMode(false);
		Log.d("EMChat Demo", "initialize EMChat SDK");

		// 获取到EMChatOptions对象
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		// 默认环信是不维护好友关系列表的，如果app依赖环信的好友关系，把这个属性设置为true
		chatOptions.setUseRoster(true);
		chatOptions.setAcceptInvitationAlways(false);
		// 默认是否以声音,振动的形式提示有新消息
		chatOptions.setNotifyBySoundAndVibrate(true);
		chatOptions.setNoticeBySound(true);
		chatOptions.setNoticedByVibrate(true);
		chatOptions.setUseSpeaker(false);

		chatOptions
				.setOnNotificationClickListener(new OnNotificationClickListener() {
					@Override
					public Intent onNotificationClick(EMMessage message) {
						// Tapping a chat notification opens MainActivity from the application
						// context.
						Intent msgIntent = new Intent(
								XuanyuanApplication.this.getApplicationContext(),
								MainActivity.class);
						return msgIntent;
					}
				});

		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		// 设置通知文案
		chatOptions.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				return null;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
					int messageNum) {
				// The notification text uses the current user's username, or an empty name when no
				// user is loaded.
				User user = getCurrentUser();
				String nick = "";
				if (user != null) {
					nick = user.getUsername();
				}
				return nick + "发送了一条新消息";
			}
		});

		// 注册接收语音通话的broadcastreceiver
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
				.getIncomingVoiceCallBroadcastAction());
		registerReceiver(
				new VoiceCallReceiver(),
				callFilter);

		// 注册透传消息的broadcastreceiver
		IntentFilter cmdFilter = new IntentFilter(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction());
		// Command messages arrive here and reach dealWithPayStatus through cmdMessageReceiver.
		registerReceiver(cmdMessageReceiver, cmdFilter);

		// 注册一个接收消息的BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		registerReceiver(new NewMsgBroadcastReceiver(), intentFilter);
	}

	public Map getContactList() {
		// Loads the contacts from the local database once and caches them until logout or
		// exitClearSharedInfo clears the map.
		if (getHuanXinUserName() != null && contactList == null) {
			UserDao dao = new UserDao(getApplicationContext(), this);
			// 获取本地好友列表
			contactList = dao.getContactList();
		}
		return contactList;
	}

	// 保存用户账号到 SP
	public void saveAccountPwdToSP(String id, String mobile, String password,
			String username) {
		// All four fields go into one encrypted commit; a null username is stored as "".
		Map<String, String> map = new HashMap<String, String>();
		map.put(User.FieldNames.ID, id);
		map.put(User.FieldNames.MOBILE, mobile);
		map.put(User.FieldNames.PASSWORD, password);
		map.put(User.FieldNames.USERNAME, username == null ? "" : username);
		saveValueToSharedPreferences(map);
	}

	public User getAccountPwdFromSP() {
		// Never returns null: fields that were never saved come back as "".
		User user = new User();
		user.setId(getValueFromSharedPreferences(User.FieldNames.ID));
		user.setMobile(getValueFromSharedPreferences(User.FieldNames.MOBILE));
		user.setPassword(getValueFromSharedPreferences(User.FieldNames.PASSWORD));
		user.setUsername(getValueFromSharedPreferences(User.FieldNames.USERNAME));
		return user;
	}

	/**
	 * Logs out locally. It clears the troop and the tab state, then wipes every key in
	 * obverix_prefs. The remembered mobile and the buckets are read before the wipe and written
	 * back after it. Other preference files, such as "FISTVISIT" and "insertFlag", are not
	 * touched.
	 */
	public void exitClearSharedInfo() {
		// 清除troop
		TroopHelper.getInstance(this).clearTroop();
		// 设置隐藏MainTab界面
		setTabHostAlive(false);
		MainActivity.instanceRunning = false;

		BucketHelper bucketHelper = getBucketHelper();
		Bucket[] buckets = bucketHelper.getBuckets();
		String mobile = getValueFromSharedPreferences(User.FieldNames.MOBILE);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// 清空用户信息
		user = null;
		contactList = null;
		isHuanxinLogin = false;
		// A failing chat logout is caught so the local cleanup still runs.
		try {
			// 加上logout调用环信注销
			EMChatManager.getInstance().logout();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// clear and commit act only on obverix_prefs, which is why the saved mobile and buckets
		// must be restored afterwards.
		editor.clear();
		editor.commit();

		// 保存记住的用户名
		if (!StringUtil.isEmptyString(mobile)) {
			saveValueToSharedPreferences(User.FieldNames.MOBILE, mobile);
		}

		// 保存bucket数据
		if (buckets != null && buckets.length > 0) {
			bucketHelper.setBuckets(buckets);
		}
	}

	// 初始化用户数据(user,bucket)
	public void initUserData(UserInitData userData) {
		TroopHelper.getInstance(this).clearTroop();
		user = userData.getUser();
		// 保存bucket
		BucketHelper.getInstance(this).setBuckets(userData.getBuckets());

		// 获取masterSecret
		getuiMasterSecret = userData.getGetuiMastersecret();
		saveValueToSharedPreferences("getuiMasterSecret", getuiMasterSecret);
		
		checkinDist = userData.getCheckinDistance();
		saveValueToSharedPreferences("CHECKIN_DISTANCE",
				Util.toJson(checkinDist));

		// 获取校正范围
		correctDistance = userData.getCorrectionDistance();
		saveValueToSharedPreferences("CORRECT_DISTANCE",
				String.valueOf(correctDistance));
		// 保存用户信息到 sp
		saveAccountInfoToSP(user);
	}

	public void loadOtherInitData() {
		// 获取club
		TroopHelper.getInstance(this).loadTroop();
	}

	public void setTabHostAlive(boolean alive) {
		this.isTabHostAlive = alive;
	}

	public boolean isTabHostAlive() {
		return this.isTabHostAlive;
	}

	/**
	 * Updates memory and preferences. Passing null clears only the memory copy, so the next
	 * getCurrentUser reloads the stored user.
	 */
	public void setUser(User user) {
		this.user = user;
		saveAccountInfoToSP(user);
	}

	public void saveAccountInfoToSP(User _user) {
		if (_user != null) {
			saveValueToSharedPreferences(USER_JSON, Util.toJson(_user));
		}
	}

	public void saveLastUpdateTime(String troopId, long timeInMillis) {
		// For example, troop "abc" at 12345 is stored as "abc:12345".
		saveValueToSharedPreferences(TROOP_MEMBER_LASTUPDATETIME, troopId + ":"
				+ timeInMillis);
	}

	/**
	 * Returns the stored time only for the matching troop. With "abc:12345" stored, "abc" gives
	 * 12345 and "xyz" gives 0; empty values, a missing colon and unparsable times also give 0.
	 * Troop ids must not contain ':' or the split misreads them.
	 */
	public long getLastUpdateTime(String troopId) {
		long result = 0;
		String value = getValueFromSharedPreferences(TROOP_MEMBER_LASTUPDATETIME);
		if (StringUtil.isEmptyString(value) || StringUtil.isEmptyString(troopId)) {
			return result;
		}
		if (!value.contains(":")) {
			return result;
		}
		String[] values = value.split(":");
		if (values == null || values.length < 2) {
			return result;
		}
		String id = values[0];
		String time = values[1];
		if (troopId.equals(id)) {
			try {
				result = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads the whole "troopMembers" file in the app's files directory; a missing or unreadable
	 * file gives null.
	 */
	public String getTroopMembersFromLocal() {
		String ret = null;
		String filePath = getFilesDir().getAbsolutePath() + File.separator
				+ "troopMembers";
		File f = new File(filePath);
		InputStream is = null;
		byte[] buffer = null;
		try {
			is = new FileInputStream(f);
			// available() is used as the file length, so the buffer holds the whole content in one
			// read.
			int size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			ret = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Replaces the "troopInfo" file with the given text; a null argument throws
	 * NullPointerException because only I/O exceptions are caught.
	 */
	public void saveTroopToCache(String strTroop) {
		String filePath = getFilesDir().getAbsolutePath() + File.separator
				+ "troopInfo";
		File f = new File(filePath);
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
			os.write(strTroop.getBytes());
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces the "troopMembers" file that getTroopMembersFromLocal reads back; the same null
	 * rule applies.
	 */
	public void saveTroopMembersToLocal(String members) {
		String filePath = getFilesDir().getAbsolutePath() + File.separator
				+ "troopMembers";
		File f = new File(filePath);
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
			os.write(members.getBytes());
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when "troopInfo" has not been written yet.
	 */
	public String getTroopFromCache() {
		String ret = null;
		String filePath = getFilesDir().getAbsolutePath() + File.separator
				+ "troopInfo";
		File f = new File(filePath);
		InputStream is = null;
		byte[] buffer = null;
		try {
			is = new FileInputStream(f);
			int size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			ret = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Ends the chat session and closes the chat database but leaves the user and preferences in
	 * place, unlike exitClearSharedInfo.
	 */
	public void logout() {
		contactList = null;
		EMChatManager.getInstance().logout();
		DbOpenHelper.getInstance(getApplicationContext(), this).closeDB();
	}

	@Override
	public void onTerminate() {
		LogUtil.d(LOG_TAG, "onTerminate");
		super.onTerminate();
	}

	public TroopHelper getTroopHelper() {
		return TroopHelper.getInstance(this);
	}

	/**
	 * Recreated with the application itself if onCreate did not create it.
	 */
	public MTLocationClient getLocationClient() {
		if (this.locationClient == null) {
			this.locationClient = new MTLocationClient(this);
		}
		return locationClient;
	}

	public MTMapManager getMapManager() {
		if (this.mtMapManager == null) {
			this.mtMapManager = new MTMapManager(this);
		}
		return this.mtMapManager;
	}

	// 是否显示二维码
	public void setShouldShowBarcode(boolean shouldShowBarcode) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(SHOULDSHOWBARCODE, shouldShowBarcode);
		editor.commit();
	}

	public boolean isShouldShowBarcode() {
		return getSharedPreferences().getBoolean(SHOULDSHOWBARCODE, false);
	}

	/**
	 * Nothing stored reads as "", which fails to parse and yields 0.
	 */
	private long getLastCheckInTime() {
		String time = getValueFromSharedPreferences(LASTCHECKIN_TIME);
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}

	public void saveLastCheckInTime(long lastCheckInTime) {
		saveValueToSharedPreferences(LASTCHECKIN_TIME,
				String.valueOf(lastCheckInTime));
	}

	private long getCheckInInternalTime() {
		String time = getValueFromSharedPreferences(LASTCHECKIN_INTERNAL);
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}

	public void saveCheckInInternalTime(long internal) {
		saveValueToSharedPreferences(LASTCHECKIN_INTERNAL,
				String.valueOf(internal));
	}

	/**
	 * True once now passes the last check-in plus the interval. For example, last 1000 and
	 * interval 500 give true at 1600; with nothing stored both are 0, so it is true.
	 */
	public boolean isShouldCheckIn() {
		boolean should = false;
		long lastCheckInInternalTime = getCheckInInternalTime();
		long lastCheckInActualTime = getLastCheckInTime();
		should = System.currentTimeMillis() > lastCheckInActualTime
				+ lastCheckInInternalTime;
		return should;
	}

	/**
	 * Computed once per process and reused as the AES key for every stored value.
	 */
	public String getImei() {
		if (IMEI == null) {
			IMEI = PhoneInfo.getImei(this) + "0708";
		}
		return IMEI;
	}

	public String getSignSecret() {
		if (SIGN_SECREST == null) {
			// Concatenates the cached IMEI with the version name and keeps the result for the
			// process lifetime.
			SIGN_SECREST = IMEI
					+ UpdateManager.getInstance(this).getCurrVersionName();
		}
		return SIGN_SECREST;
	}

	public void setRestBaseUrl(String url) {
		// Changes the shared static base URL, so every later REST request uses it.
		Constants.REST_BASE_URL = url;
	}

	public String getRestBaseUrl() {
		return Constants.REST_BASE_URL;
	}

	public String getHuanXinUserName() {
		String username = getCurrentUserId();
		// Without a user this is the digest of "0", from getCurrentUserId.
		return MD5Util.getMD5Format(username);
	}

	/**
	 * Hashes the stored password with SHA1 and then with getMD5Format. If SHA1 throws, the MD5
	 * step is applied to the plain stored password.
	 */
	public String getHuanXinPwd() {
		String password = null;
		User user = getAccountPwdFromSP();
		if (user != null) {
			password = user.getPassword();
			try {
				password = MD5Util.SHA1(password);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			password = MD5Util.getMD5Format(password);
		}
		return password;
	}

	public String getCurrentUserId() {
		// "0" is returned when no user is cached or stored.
		String userId = "0";
		User user = getCurrentUser();
		if (user != null) {
			userId = user.getId();
		}
		return userId;
	}

	/**
	 * Blank credentials return before any request is made, so the loading handler is not signalled
	 * in that case.
	 */
	public void autoRelogin(Activity activity, final String mobile,
			final String password, final Handler loadingHandler) {
		if (mobile == null || mobile.trim().equals("") || password == null
				|| password.trim().equals("")) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("loginName", mobile);
		params.put("password", password);
		RestClient.getInstance(this).post(activity, "/user/login", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// do nothing
					}

					@Override
					public void onFinish() {
						// The loopj handler calls onFinish after both success and failure, so the
						// loading view is hidden either way.
						loadingHandler
								.sendEmptyMessage(XuanyuanContants.HIDE_LOADING_VIEW);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.e(LOG_TAG, "AutoRelogin Fail, " + content);
					}

				});
	}

	/**
	 * Clearing both flags lets bindClientid start a fresh login even if an earlier one is still
	 * pending.
	 */
	public void resetHuanxin() {
		isHuanxinLogin = false;
		isHuanxinLogining = false;
		bindClientid(true);
	}

	/**
	 * Uses the plain "insertFlag" file. It returns false only when the recorded user equals the
	 * current one and the flag is "true". For example, stored "12" with current user "12" gives
	 * false; user "13" gives true.
	 */
	public boolean isShouldInsertAssistant() {
		boolean shouldInsert = true;
		SharedPreferences sp = getSharedPreferences("insertFlag",
				MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		String insert = sp.getString("assistant", "");

		String currentUserId = getCurrentUserId();
		if (userId.equals(currentUserId) && insert.equals("true")) {
			shouldInsert = false;
		}
		return shouldInsert;
	}

	/**
	 * Records the current user id, so isShouldInsertAssistant returns false for this user until
	 * another user logs in.
	 */
	public void setShouldInsertAssistant() {
		SharedPreferences sp = getSharedPreferences("insertFlag",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String currentUserId = getCurrentUserId();
		editor.putString("userId", currentUserId);
		editor.putString("assistant", "true");
		editor.commit();
	}

	/**
	 * False when no troop is available; otherwise true unless the recorded troop id matches the
	 * current troop and the flag is "true".
	 */
	public boolean isShouldInertDailyHelper() {
		boolean shouldInsert = false;
		SharedPreferences sp = getSharedPreferences("insertFlag",
				MODE_PRIVATE);
		String troopId = sp.getString("troopId", "");
		String insert = sp.getString("dailyHelper", "");

		TroopHelper troopHelper = getTroopHelper();
		if (troopHelper.isTroopAvailable()) {
			String currentTroopId = troopHelper.getTroopId();
			shouldInsert = !(troopId.equals(currentTroopId) && insert.equals("true"));
		}
		return shouldInsert;
	}

	/**
	 * Writes nothing when no troop is available, so the next check still depends on a troop being
	 * present.
	 */
	public void setShouldInertDailyHelper() {
		SharedPreferences sp = getSharedPreferences("insertFlag",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		TroopHelper troopHelper = getTroopHelper();
		if (troopHelper.isTroopAvailable()) {
			String currentTroopId = troopHelper.getTroopId();
			editor.putString("troopId", currentTroopId);
			editor.putString("dailyHelper", "true");
			editor.commit();
		}
	}

	public boolean isCheckInApproval() {
		return isCheckInApproval;
	}

	public void setCheckInApproval(boolean isCheckInApproval) {
		this.isCheckInApproval = isCheckInApproval;
	}

	/**
	 * Registered in initEsmob to receive chat connection events.
	 */
	public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			if (error == EMError.USER_REMOVED) {
				// 帐号已经被移除
			}
		}
	}

	/**
	 * Falls back to the encrypted preference when the in-memory secret is blank; the log line
	 * shows only whether a value was found, never the value.
	 */
	public String getGetuiMasterSecret() {
		if (getuiMasterSecret == null || "".equals(getuiMasterSecret)) {
			this.getuiMasterSecret = getValueFromSharedPreferences("getuiMasterSecret");
		}
		LogUtil.d(LOG_TAG, "getGetuiMasterSecret---->" + (StringUtil.isEmptyString(getuiMasterSecret) ? "empty" : "loaded"));
		return getuiMasterSecret;
	}

	/**
	 * Sets only the in-memory copy; initUserData is what persists the secret to preferences.
	 */
	public void setGetuiMasterSecret(String getuiMasterSecret) {
		this.getuiMasterSecret = getuiMasterSecret;
	}

}
