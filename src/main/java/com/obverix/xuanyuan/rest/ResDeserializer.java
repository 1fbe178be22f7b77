package com.obverix.xuanyuan.rest;

import com.a.a.aa;
import com.a.a.v;
import com.a.a.w;
import com.a.a.x;

import java.lang.reflect.Type;

/**
 * @Description: 反序列化
 */
public class ResDeserializer implements w
{

	@Override
	public ResResult deserialize(x json, Type type, v ctx)
	{
		aa jobject = json.k();

		int code = jobject.a( "code" ).e();
		String reason = jobject.a( "reason" ).b();
		// err and data fall back to an empty string when their lookup returns null; code and
		// reason are read without that check.
		String err = jobject.a( "err" ) != null ? jobject.a( "err" ).b() : "";
		String data = jobject.a("data") != null ? jobject.a("data").toString() :"";
		ResResult result = new ResResult( code, reason, data, err );
		return result;
	}

}
