/*
 * Geographic helpers: the great-circle distance between two coordinate pairs by the haversine
 * formula, Chinese distance labels in metres or kilometres, storage of the last longitude and
 * latitude in a private SharedPreferences file, and parsing of a "POINT(x y)" string. The save and
 * read methods share the file and key constants, so getLat and getLong return a saved value only
 * after saveLocation has committed it.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationUtil {

	private static final String LOCATION_INFO="LOCATION_INFO";
	
	private static final String LOCATION_LONG="LOCATION_LONG";
	
	private static final String LOCATION_LAT="LOCATION_LAT";
	/**
	 * 地球半径
	 */
	private static final double EARTH_RADIUS = 6378137;
	
	/**
	 * 获取两经度/纬度间距离
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 */
	public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
	    // Degrees become radians because Math's trigonometric functions take radians.
	    double Lat1 = latitude1 * Math.PI / 180.0; // 纬1
	    double Lat2 = latitude2 * Math.PI / 180.0; // 纬2
	    double a = Lat1 - Lat2;// 两点纬度差
	    double b = (longitude1 - longitude2) * Math.PI / 180.0; // 经度差
	    // Haversine central angle in radians; multiplying by the radius in metres gives the
	    // surface distance in metres.
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
	        + Math.cos(Lat1) * Math.cos(Lat2)
	        * Math.pow(Math.sin(b / 2), 2)));
	    s = s * EARTH_RADIUS;
	    s = Math.round(s * 10000) / 10000;
	    return s;
	}
	
	public static String getDistanceString(double latitude1, double longitude1, double latitude2, double longitude2){
		// The cast drops any fraction, so a distance of 12.9 gives "12米".
		int distance = (int) getDistance( latitude1,  longitude1,  latitude2,  longitude2);
		return distance + "米";
	}
	
	public static String getDistance(int distance){
		if(distance >= 1000){
			return String.format("%.2f千米", (float)distance/1000);
		}else{
			return distance + "米";
		}
	}
	
	/**
	 * Coarse labels: 50 gives "附近", 120 gives "100米左右", 351 gives "351米", and 1500 gives "1.50千米".
	 */
	public static String getLocationDistance(int distance){
		if(distance < 100){
			return "附近";
		}else if(distance <= 150){
			return "100米左右";
		}else if(distance <= 250){
			return "200米左右";
		}else if(distance <= 350){
			return "300米左右";
		}else if(distance < 1000){
			return distance + "米";
		}else{
			return String.format("%.2f千米", (float)distance/1000);
		}
	}
	
	public static void saveLocation(Context ctx,double longitude,double latitude){
		SharedPreferences sf=ctx.getSharedPreferences(LOCATION_INFO, ctx.MODE_PRIVATE);
		// SharedPreferences has no double setter, so each value is stored as its raw IEEE bit
		// pattern in a long; the two commits are separate writes.
		sf.edit().putLong(LOCATION_LONG, Double.doubleToLongBits(longitude)).commit();
		sf.edit().putLong(LOCATION_LAT, Double.doubleToLongBits(latitude)).commit();
	}

	public static double getLat(Context ctx){
		SharedPreferences sf = ctx.getSharedPreferences(LOCATION_INFO, ctx.MODE_PRIVATE);
		// With nothing saved, the default bits 0 decode to 0.0.
		return Double.longBitsToDouble(sf.getLong(LOCATION_LAT, 0));
	}
	
	public static double getLong(Context ctx){
		SharedPreferences sf = ctx.getSharedPreferences(LOCATION_INFO, ctx.MODE_PRIVATE);
		return Double.longBitsToDouble(sf.getLong(LOCATION_LONG, 0));
	}
	
	/**
	 * Strips "POINT(" and ")" and splits on a single space, returning the two numbers in the order
	 * written; input with no space makes arr[1] throw.
	 */
	public static double[] getLocation(String location){
		location = location.replace("POINT(", "");
		location = location.replace(")", "");
		String[] arr = location.split(" ");
		return new double[]{Double.parseDouble(arr[0]),Double.parseDouble(arr[1])};
	}
}
