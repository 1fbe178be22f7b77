/*
 * Static JSON helpers backed by two Gson instances: a plain one for entities and toJson, and one
 * with ResDeserializer registered for response envelopes. The parse helpers strip newlines and
 * catch any exception, returning null, or an empty list, so callers check the result instead of
 * handling errors.
 */
package com.obverix.xuanyuan.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 参数解析
 */
public class Util {
	private static final Gson gson = new Gson();
	private static final Gson resGson = new GsonBuilder().registerTypeAdapter( ResResult.class, new ResDeserializer() ).create();
	
	public static final <T> T genEntity( String json, Class<T> type ){
		T result = null;
		try {
			result = gson.fromJson( json.replace( "\n", "" ), type );
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final <T> List<T> genEntityListEx( String json, Class<T[]> type ){
		T[] array = genEntity( json, type );
		// A null array, from a parse failure, becomes an empty mutable list; otherwise the copy
		// lets callers add or remove items.
		return array == null ? new ArrayList<T>() : new ArrayList<T>( Arrays.asList( array ) );
	}

	public static final ResResult genResResult( String json ) {
		// Blank input returns null, which MTAsyncHttpResponseHandler.onSuccess turns into an error
		// tip.
		if( json == null || json.trim().equals( "" ) )
			return null;
		json = json.replace( "\n", "" );
		ResResult result = null;
		try {
			result = resGson.fromJson( json, ResResult.class );
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final String toJson( Object o ){
		// A null object yields an empty string rather than the text null.
		return o == null ? "" : gson.toJson( o );
	}
}
