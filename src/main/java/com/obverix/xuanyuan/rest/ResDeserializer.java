/*
 * Gson adapter that builds a ResResult from a response JSON object: code and reason are read
 * directly, and err becomes "" when absent or JSON null. It is registered in Util's resGson, which
 * genResResult uses.
 */
package com.obverix.xuanyuan.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * @Description: 反序列化
 */
public class ResDeserializer implements JsonDeserializer<ResResult>
{

	@Override
	public ResResult deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
	{
		JsonObject jobject = json.getAsJsonObject();

		int code = jobject.get( "code" ).getAsInt();
		String reason = jobject.get( "reason" ).getAsString();
		String err = jobject.get( "err" ) != null && !jobject.get( "err" ).isJsonNull() ? jobject.get( "err" ).getAsString() : "";
		// data keeps the element's JSON text, so a nested object can later be parsed into its own
		// type with Util.genEntity.
		String data = jobject.get("data") != null ? jobject.get("data").toString() :"";
		ResResult result = new ResResult( code, reason, data, err );
		return result;
	}

}
