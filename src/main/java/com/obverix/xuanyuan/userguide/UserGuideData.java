/*
 * Keeps one cached copy of the guide flags and the store guide step, loaded from a private
 * SharedPreferences file on the first getInstance call. Setters change only the in-memory copy.
 * saveUserGuideData writes all nine values back, and resetUserGuideData clears them and saves at
 * once.
 */
package com.obverix.xuanyuan.userguide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新手引导的进度：各页面是否已显示过引导、门店页引导到了第几步。保存在 SharedPreferences。
 */
public class UserGuideData {

	/**
	 * Name of the private preferences file that holds all nine values.
	 */
	private static final String PREFS_NAME = "userguide";

	private static UserGuideData instance = null;

	private int mainStoreStep;
	private boolean entryMessage;
	private boolean entrySaleTask;
	private boolean entrySaleTaskDetail;
	private boolean entryStoreCheck;
	private boolean entryStoreTask;
	private boolean entryStoreUpload;
	private boolean entryTeamManage;
	private boolean entryTroopManage;

	public static UserGuideData getInstance(Context context) {
		// Only the first call reads the file. Later calls return the cached object and ignore
		// their context, so values written to the file by other code are not picked up.
		if (instance == null) {
			instance = new UserGuideData();
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// Missing keys fall back to step 0 and false, so on a fresh install every guide counts
			// as not yet shown.
			instance.mainStoreStep = sp.getInt("mainStoreStep", 0);
			instance.entryMessage = sp.getBoolean("entryMessage", false);
			instance.entrySaleTask = sp.getBoolean("entrySaleTask", false);
			instance.entrySaleTaskDetail = sp.getBoolean("entrySaleTaskDetail", false);
			instance.entryStoreCheck = sp.getBoolean("entryStoreCheck", false);
			instance.entryStoreTask = sp.getBoolean("entryStoreTask", false);
			instance.entryStoreUpload = sp.getBoolean("entryStoreUpload", false);
			instance.entryTeamManage = sp.getBoolean("entryTeamManage", false);
			instance.entryTroopManage = sp.getBoolean("entryTroopManage", false);
		}
		return instance;
	}

	/**
	 * The key strings here must match those read in getInstance exactly, or saved values come back
	 * as defaults. commit writes synchronously and returns only after the file is stored.
	 */
	public void saveUserGuideData(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("mainStoreStep", mainStoreStep)
				.putBoolean("entryMessage", entryMessage)
				.putBoolean("entrySaleTask", entrySaleTask)
				.putBoolean("entrySaleTaskDetail", entrySaleTaskDetail)
				.putBoolean("entryStoreCheck", entryStoreCheck)
				.putBoolean("entryStoreTask", entryStoreTask)
				.putBoolean("entryStoreUpload", entryStoreUpload)
				.putBoolean("entryTeamManage", entryTeamManage)
				.putBoolean("entryTroopManage", entryTroopManage)
				.commit();
	}

	/** 演示账号登录时重新显示全部引导 */
	public void resetUserGuideData(Context context) {
		mainStoreStep = 0;
		entryMessage = false;
		entrySaleTask = false;
		entrySaleTaskDetail = false;
		entryStoreCheck = false;
		entryStoreTask = false;
		entryStoreUpload = false;
		entryTeamManage = false;
		entryTroopManage = false;
		// Saving right away means a restart after the reset still shows every guide.
		saveUserGuideData(context);
	}

	public int getMainStoreStep() {
		return mainStoreStep;
	}

	/**
	 * mainStoreStep starts at 0 when unset, and no range is enforced here.
	 */
	public void setMainStoreStep(int mainStoreStep) {
		this.mainStoreStep = mainStoreStep;
	}

	public boolean isEntryMessage() {
		return entryMessage;
	}

	public void setEntryMessage(boolean entryMessage) {
		this.entryMessage = entryMessage;
	}

	public boolean isEntrySaleTask() {
		return entrySaleTask;
	}

	public void setEntrySaleTask(boolean entrySaleTask) {
		this.entrySaleTask = entrySaleTask;
	}

	public boolean isEntrySaleTaskDetail() {
		return entrySaleTaskDetail;
	}

	public void setEntrySaleTaskDetail(boolean entrySaleTaskDetail) {
		this.entrySaleTaskDetail = entrySaleTaskDetail;
	}

	public boolean isEntryStoreCheck() {
		return entryStoreCheck;
	}

	public void setEntryStoreCheck(boolean entryStoreCheck) {
		this.entryStoreCheck = entryStoreCheck;
	}

	public boolean isEntryStoreTask() {
		return entryStoreTask;
	}

	public void setEntryStoreTask(boolean entryStoreTask) {
		this.entryStoreTask = entryStoreTask;
	}

	public boolean isEntryStoreUpload() {
		return entryStoreUpload;
	}

	public void setEntryStoreUpload(boolean entryStoreUpload) {
		this.entryStoreUpload = entryStoreUpload;
	}

	public boolean isEntryTeamManage() {
		return entryTeamManage;
	}

	public void setEntryTeamManage(boolean entryTeamManage) {
		this.entryTeamManage = entryTeamManage;
	}

	public boolean isEntryTroopManage() {
		return entryTroopManage;
	}

	public void setEntryTroopManage(boolean entryTroopManage) {
		this.entryTroopManage = entryTroopManage;
	}
}
