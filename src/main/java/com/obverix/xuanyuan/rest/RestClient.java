package com.obverix.xuanyuan.rest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.LoopjBridge;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.UpdateManager;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.constants.Constants;
import com.obverix.xuanyuan.util.PhoneInfo;
import com.obverix.xuanyuan.util.SignUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * @Description: 服务器请求类
 */
public class RestClient {

	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Lazily created singleton; only the first application passed in is kept.
	 */
	private static RestClient instance = null;
	private static String ID = "_id";
	private static String SN = "sn";
	private static String IMEI = "imei";
	private static String TOKEN = "token";
	private static String OS_TYPE = "os";
	private XuanyuanApplication app = null;

	/**
	* @Description: 有参构造函数
	* @param XuanyuanApplication app
	 */
	private RestClient(XuanyuanApplication app) {
		this.app = app;
	}
	
	/**
	* @Description: 拼接访问服务器的参数 -> signSecret 加密后的签名密文
	* @param RequestParams requestParams
	 */
	private Header[] genHeaders(RequestParams requestParams) {
		// The token signs exactly these URL params, so the params must not change after the
		// headers are built.
		ConcurrentHashMap params = LoopjBridge.urlParams(requestParams);
		Header[] headers = new Header[ 5 ];
		// Five headers in fixed order. sn carries the current version code, and os is always "1".
		headers[0] = new BasicHeader(SN, String.valueOf( UpdateManager.getInstance( app ).getCurrVersionCode() ) );
		headers[1] = new BasicHeader(IMEI, app.getImei() );
		headers[2] = new BasicHeader(ID, app.getCurrentUserId() );
		String signSecret = app.getSignSecret();
		String token = SignUtil.makeSignForString(signSecret, params);
		headers[3] = new BasicHeader(TOKEN, token);
		headers[4] = new BasicHeader(OS_TYPE, String.valueOf(1));	
		return headers;
	}

	/**
	* @Description: 访问具体的服务器路径
	* @param path 服务器URL
	 */
	private String getAbsoluteUrl(String path) {
		// The path is appended as given, with no separator added.
		return Constants.REST_BASE_URL + path;
	}

	/**
	* @Description: 初始化RestClient对象(相当于在这的init())
	* @param application 已经init()的application对象
	* @return RestClient 实例对象
	 */
	public static RestClient getInstance(XuanyuanApplication application){
		// Later calls ignore their argument and return the existing instance.
		if(instance == null){
			instance = new RestClient( application );
		}
		return instance;
	}
	
	/**
	* @Description: 取消来自服务器的请求
	* @param context 上下文
	 */
	public void cancelRequest( Context context ){
		// Requests bound to this context are cancelled without interrupting ones already running.
		if ( client != null ) client.cancelRequests( context , false);
	}
	
	/**
	* @Description: 获取请求对象GET
	* @param context 上下文
	* @param urlAddress 请求地址
	* @param requestParams 请求参数
	* @param asyncHttpResponseHandler 参数处理
	 */
	public void get(Context context, String urlAddress, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		if( null == asyncHttpResponseHandler ) return;
		// Without a network the request is never sent. The handler instead gets a failure with a
		// null throwable and a fixed message.
		if (PhoneInfo.checkNetWork(context)) {
			client.get(context, getAbsoluteUrl(urlAddress), this.genHeaders(requestParams), requestParams, asyncHttpResponseHandler);
		}else{
			LoopjBridge.sendFailureMessage(asyncHttpResponseHandler, null, "您当前的网络不可用，请检查网络");
		}
	}
	
	/**
	* @Description: 获取请求参数对象GET
	* @param context 上下文
	* @param urlAddress 请求地址
	* @param map 请求参数缓存集合
	* @param asyncHttpResponseHandler 参数处理
	 */
	public void get( Context context, String urlAddress, HashMap map, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		if( null == asyncHttpResponseHandler ) return;
		if (PhoneInfo.checkNetWork(context)) {
			// Delegates to the RequestParams overload, which checks the network again and adds the
			// signed headers.
			this.get(context, urlAddress, new RequestParams( map ), asyncHttpResponseHandler);
		}else{
			LoopjBridge.sendFailureMessage(asyncHttpResponseHandler, null, "您当前的网络不可用，请检查网络");
		}
	}

	/**
	* @Description: 获取请求对象POST
	* @param context 上下文
	* @param urlAddress 请求地址
	* @param requestParams 请求参数
	* @param asyncHttpResponseHandler 参数处理
	 */
	public void post(Context context, String urlAddress, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		if (PhoneInfo.checkNetWork(context)) {			
			client.post(context, getAbsoluteUrl(urlAddress), this.genHeaders(requestParams), requestParams, null, asyncHttpResponseHandler);
		}else{
			// Only the offline branch checks the handler for null.
			if( null != asyncHttpResponseHandler ) 
				LoopjBridge.sendFailureMessage(asyncHttpResponseHandler, null, "您当前的网络不可用，请检查网络");
		}
	}
	
	/**
	* @Description: 获取请求参数对象POST
	* @param context 上下文
	* @param urlAddress 请求地址
	* @param map 请求参数缓存集合
	* @param asyncHttpResponseHandler 参数处理
	 */
	public void post( Context context, String urlAddress, HashMap map, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		if (PhoneInfo.checkNetWork(context)) {			
			this.post(context, urlAddress, new RequestParams(map), asyncHttpResponseHandler);
		}else{
			LoopjBridge.sendFailureMessage(asyncHttpResponseHandler, null, "您当前的网络不可用，请检查网络");
		}
	}
}
