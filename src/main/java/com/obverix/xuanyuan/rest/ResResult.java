package com.obverix.xuanyuan.rest;

import com.obverix.xuanyuan.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 返回结果的实体类
 */
public class ResResult {
	int code;
	String reason;
	String data;
	String err;
	
	public ResResult( int code, String reason, String data, String err ) {
		this.code = code;
		this.reason = reason;
		this.data = data;
		this.err = err;
	}
	
	/**
	 * @Description: json字符串 --> ResResult
	 * @param String s
	 * @return ResResult
	 */
	public static ResResult parse( String s ) {
		ResResult result = null;
		try {
			// Newlines are removed before parsing; s must not be null.
			JSONObject o = new JSONObject( s.replace( "\n", "" ) );
			int code = o.getInt("code" );
			String reason = o.getString("reason");
			String err = o.optString("err");
			// data is kept as a string; an object value becomes its JSON text.
			String data = o.optString("data");
			result = new ResResult( code, reason, data, err );
		} catch (JSONException e) {
			LogUtil.e( "JSONException", e.getMessage() );
		}
		return result;
	}

	/**
	 * @Description: 获取Code
	 * @return code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @Description: 获取数据
	 * @return data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @Description: 获取ErrMsg
	 * @return err
	 */
	public String getErr() {
		return err;
	}

	/**
	 * @Description: 获取reason
	 * @return reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @Description: 设置数据
	 * @param data 数据
	 */
	public void setData(String data) {
		this.data = data;
	}
}
