package com.obverix.xuanyuan.rest;

import com.a.a.k;
import com.a.a.s;

/**
 * @Description: 参数解析
 */
public class Util {
	private static final k gson = new k();
	/**
	 * ResResult is routed through ResDeserializer, so a missing err or data becomes an empty
	 * string.
	 */
	private static final k resGson = new s().a( ResResult.class, new ResDeserializer() ).a();
	
	@SuppressWarnings("rawtypes")
	public static final Object genEntity( String json, Class type ){
		Object result = null;
		try {
			// Newlines are stripped first; any exception during parsing yields null.
			result = gson.a( json.replace( "\n", "" ), type );
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final ResResult genResResult( String json ) {
		// Null or blank input returns null without parsing, which onSuccess treats as a network
		// error.
		if( json == null || json.trim().equals( "" ) )
			return null;
		json = json.replace( "\n", "" );
		ResResult result = null;
		try {
			result = resGson.a( json, ResResult.class );
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final String toJson( Object o ){
		// null becomes an empty string rather than a JSON null literal.
		return o == null ? "" : gson.a( o );
	}
}
