/*
 * Serializable holder for the correction form's fields and coordinates, written by
 * onSaveInstanceState and read back by onRestoreInstanceState.
 */
package com.obverix.xuanyuan.activity;

import java.io.Serializable;

class SaveData implements Serializable {
	
	double lati = 0, lon = 0;

	String street = null, streetNum = null;
	
	String headPicFilename = null, brandPicFilename = null;

	boolean isSetHeadPic, isSetBrandPic;
	
	String sys = null;
	
	String type = null;
	
	String addr = null;
	
	String tel = null;
	
	String name = null;
	
	String province = null;
	
	String city = null;
	
	String district = null;
}
