package com.obverix.xuanyuan.rest;

import com.loopj.android.http.RequestParams;

/**
 * @Description: 重新封装的[请求参数]实体类
 */
public class ReqParams
{
	private RequestParams params = new RequestParams();

	/**
	 * @Description: 将value转为json数据后按key放入参数
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value)
	{
		// Non-String values are stored as JSON text, and a null value as an empty string. A String
		// argument selects the other overload and is stored unquoted.
		params.put( key, Util.toJson( value ) );
	}

	/**
	 * @Description: 按key放入相应的value
	 * @param key
	 * @param value
	 */
	public void put(String key, String value)
	{
		params.put(key, value);
	}

}
