/*
 * Reads device and connection details from Android system services: connectivity state, telephony
 * identifiers, operator, phone and radio network type, the Wi-Fi MAC address, and whether the
 * preferred APN looks like a WAP access point. Every method is static, and the private constructor
 * stops instantiation. Each call queries its service again, so results reflect the moment of the
 * call. The telephony getters return the platform value as is, which can be null or empty when it
 * is unavailable or not permitted.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 *手机状态
 *
 */
public final class PhoneInfo {
	//SIP电话
	public static final int 		 PHONE_TYPE_SIP = 3;
	//时分码分多址
	public static final int			 NETWORK_TYPE_EVDO_B= 12;
	//3G接入技术
	public static final int			 NETWORK_TYPE_EHRPD = 14;
	//LTE网络
	public static final int			 NETWORK_TYPE_LTE = 13;
	//HSPA网络
	public static final int			 NETWORK_TYPE_HSPAP= 15;
	private static final String TAG = "PhoneInfo";

	/** APN中的第一个记录 */
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	
	//是否存在网络
	public static volatile boolean sNetFlag = true;
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private PhoneInfo() {
	}

	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWork(Context context) {
		// rs stays false; a true result comes only from the early return inside the loop.
		boolean rs = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports CONNECTED or CONNECTING, so a connection
			// still being set up counts. A missing service, a null array or no such network gives
			// false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i] != null) {
						State state = info[i].getState();
						if (state != null) {
							if (state == State.CONNECTED||state == State.CONNECTING) {
								return true;
							}
						}
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony getters pass the platform value through unchanged, with no null handling
		// of tm or of the result.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * 获取手机IMSI码
	 * @param context
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi;
	}

	/**
	 * 获取手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getLine1Number();
		return phone;
	}

	/**
	 * 获取手机运营商
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarriar(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This is the operator code reported by TelephonyManager.getNetworkOperator, not a display
		// name.
		String carriar = tm.getNetworkOperator();
		return carriar;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		// Gives the manufacturer, then a hyphen character, then the model.
		return Build.MANUFACTURER + '-' + Build.MODEL;
	}

    /**
     * 获取wifi状态下的mac地址
     *
     * @param context
     * @return
     */
    public static final String getLocalMacAddress(Context context) {

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reads the MAC from the current Wi-Fi connection info; wifiMgr and wifiInfo are not
        // null-checked.
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }
	/**
	 * 获取手机运行平台类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String typeName = "none";
		// CDMA, GSM and the class's SIP constant map to lowercase names; any other phone type,
		// including none, gives "none".
		switch (tm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			typeName = "cdma";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			typeName = "gsm";
			break;
		case PHONE_TYPE_SIP:
			typeName = "sip";
			break;
		default:
			break;
		}
		return typeName;
	}
	/**
	 * 获取手机的网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String typeName = "unknown";
		// Mixes TelephonyManager constants with the class's own constants for the later network
		// types. Any code not listed gives "unknown", including the unknown network type.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			typeName = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeName = "EVDO0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeName = "EVDOA";
			break;
		case NETWORK_TYPE_EVDO_B:
			typeName = "EVDOB";
			break;
		case NETWORK_TYPE_EHRPD:
			typeName = "EHRPD";
			break;
		case NETWORK_TYPE_HSPAP:
			typeName = "HSPAP";
			break;
		case NETWORK_TYPE_LTE:
			typeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UMTS";
			break;
		}
		return typeName;
	}
	
	
	public static String getNetworkType2(Context context) {
		//如果是Wifi
		NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(info == null){
			return "unknown";
		}
		if(info.getType() == ConnectivityManager.TYPE_WIFI){
			return "WIFI";
        }else{
        	return info.getSubtypeName();
        }
	}

	/**
	 * 检查是否有wap接入点(proxy为10.0.0.172或10.0.0.200,或apn为CMWAP)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasWap(Context context) {
		boolean isWap = false;
		// Only the first row of the preferred-APN query is examined.
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, new String[] {
				"_id", "apn", "proxy", "port" }, null, null, null);
		if (c!=null){
			if(c.moveToFirst()){
				int apnIndex = c.getColumnIndex("apn");
				int proxyIndex = c.getColumnIndex("proxy");
				int portIndex = c.getColumnIndex("port");
				String apn =  c.getString(apnIndex);
				String proxy =  c.getString(proxyIndex);
				// A non-empty proxy decides the result on its own: after trimming it must equal
				// one of the two fixed proxy addresses. With any other proxy the APN name is not
				// checked, so CMWAP behind a different proxy gives false.
				if(proxy != null && proxy.length() > 0){
					if("10.0.0.172".equals(proxy.trim())){
						isWap = true;
					}
					else if("10.0.0.200".equals(proxy.trim())){
						isWap = true;
					}
				}
				else if(apn == null){
					isWap = false;
				}
				else if(apn.toUpperCase().equals("CMWAP")){
					isWap = true;
				}
			}
			
			// An empty cursor is still closed here; only a null cursor skips the close.
			c.close();
		}
		
		return isWap;
	}
}
