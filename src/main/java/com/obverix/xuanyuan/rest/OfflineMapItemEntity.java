package com.obverix.xuanyuan.rest;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * @Description: [离线地图下载项]实体类
 */
public class OfflineMapItemEntity {
	private int cityId;
	private String cityName;
	private int size;
	/**
	 * Neither constructor sets type, so it stays null until setType is called.
	 */
	private String type;
	private boolean update;
	private int progress;
	private int status;
	
	/**
	 * @Description: 有参构造函数 - 声明cityId、cityName、size、status、update、progress
	 * @param MKOLSearchRecord record
	 */
	public OfflineMapItemEntity(MKOLSearchRecord record) {
		// A search record carries no download state, so status, progress and update start at 0 or
		// false.
		this.cityId = record.cityID;
		this.cityName = record.cityName;
		this.size = record.size;
		this.status = 0;
		this.update = false;
		this.progress = 0;
	}
	
	/**
	 * @Description: 有参构造函数 - 声明cityId、cityName、progress、size、status、update
	 * @param MKOLUpdateElement element
	 */
	public OfflineMapItemEntity(MKOLUpdateElement element) {
		// progress is taken from the element's ratio; status and update are copied as given.
		this.cityId = element.cityID;
		this.cityName = element.cityName;
		this.progress = element.ratio;
		this.size = element.size;
		this.status = element.status;
		this.update = element.update;
	}

	/**
	 * @Description: 获取 cityId
	 * @return cityId
	 */
	public int getCityId() {
		return cityId;
	}

	/**
	 * @Description: 获取 cityName
	 * @return cityName
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @Description: 获取 progress
	 * @return progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * @Description: 获取 size
	 * @return size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @Description: 获取 status
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @Description: 获取 type
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @Description: 判断是否有更新
	 * @return true or false
	 */
	public boolean isUpdate() {
		return update;
	}

	/**
	 * @Description: 设置 cityId
	 * @param cityId cityId
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * @Description: 设置 cityName
	 * @param cityName cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @Description: 设置 progress
	 * @param progress progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @Description: 设置 size
	 * @param size size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @Description: 设置 status
	 * @param status status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @Description: 设置 type
	 * @param type type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @Description: 设置 update是否更新
	 * @param update true or false
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}
}
