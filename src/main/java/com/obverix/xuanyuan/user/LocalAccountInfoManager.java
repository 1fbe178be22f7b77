/*
 * Resolves chat user info by HXID from three tiers in turn: an in-memory map, the SQLite table
 * behind HXUserInfoDao, and the /store/im/clerks endpoint. Server results arrive asynchronously
 * and are written to both local tiers. A lookup that misses locally therefore returns null, and
 * only later calls see the fetched data.
 */
package com.obverix.xuanyuan.user;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.HuanxinUserInfo;
import com.obverix.xuanyuan.rest.entity.HuanxinUserResultEntity;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

public class LocalAccountInfoManager {
	private XuanyuanApplication app = null;
	private HXUserInfoDao dao = null;
	/**
	 * Keyed by HXID, and entries are never evicted.
	 */
	private Map memCache = new HashMap();
	private static LocalAccountInfoManager instance = null;

	public LocalAccountInfoManager(XuanyuanApplication app) {
		this.app = app;
	}

	private HuanxinUserInfo getHuanxinUserInfoFromCache(String hxId) {
		if (dao == null) {
			dao = new HXUserInfoDao(app.getApplicationContext());
		}
		return dao.getHXUserInfo(hxId);
	}

	private HuanxinUserInfo getHuanxinUserInfoFromMem(String hxId) {
		return (HuanxinUserInfo) memCache.get(hxId);
	}

	/**
	 * Sends the ids as one comma-joined imids parameter. On a response with code 0, each returned
	 * entry's HXID is set to the MD5 format of its ID before caching, and that is the key later
	 * lookups use.
	 */
	private void getHuanxinUserInfoFromServer(final String ids[]) {
		RequestParams params = new RequestParams();
		params.put("imids", getImIds(ids));
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/store/im/clerks", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						HuanxinUserResultEntity result = Util
								.genEntity(content,
										HuanxinUserResultEntity.class);
						if (result != null && result.getCode() == 0) {
							HuanxinUserInfo userInfos[] = result.getData();
							if (userInfos != null) {
								for (HuanxinUserInfo userInfo : userInfos) {
									userInfo.setHxId(MD5Util
											.getMD5Format(userInfo.getId()));
								}
							}
							saveHuanXinUserInfoToCache(userInfos);
						}
					}
				});
	}

	/**
	 * Joins the ids with commas, so {"a","b","c"} gives "a,b,c". A null or empty array gives "",
	 * and a single id comes back unchanged.
	 */
	private String getImIds(String[] ids) {
		String result = "";
		int index = 0;
		if (ids != null) {
			for (String id : ids) {
				if (index == 0) {
					result += id;
				} else {
					result += ("," + id);
				}
				index++;
			}
		}
		return result;
	}

	/**
	 * Lazily creates the shared instance. The app passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	public static LocalAccountInfoManager getInLocalAccountInfoManager(
			XuanyuanApplication app) {
		if (instance == null) {
			instance = new LocalAccountInfoManager(app);
		}
		return instance;
	}

	final void saveHuanXinUserInfoToCache(HuanxinUserInfo[] userInfos) {
		if (userInfos != null) {
			for (HuanxinUserInfo userInfo : userInfos) {
				saveHuanxinInfoToCache(userInfo);
			}
		}
	}

	private void saveHuanxinInfoToCache(HuanxinUserInfo userInfo) {
		if (userInfo != null) {
			saveHuanxinInfoToMem(userInfo);
			if (dao == null) {
				dao = new HXUserInfoDao(app.getApplicationContext());
			}
			dao.saveHXUserInfo(userInfo);
		}
	}

	private void saveHuanxinInfoToMem(HuanxinUserInfo userInfo) {
		if (userInfo != null) {
			memCache.remove(userInfo.getHxId());
			memCache.put(userInfo.getHxId(), userInfo);
		}
	}

	/**
	 * Checks memory, then SQLite, copying an SQLite hit into memory. On a full miss it starts a
	 * server fetch and returns null at once.
	 */
	public HuanxinUserInfo getUserInfoByHxId(String hxId) {
		HuanxinUserInfo info = null;
		info = getHuanxinUserInfoFromMem(hxId);
		if (info == null) {
			info = getHuanxinUserInfoFromCache(hxId);
			if (info == null) {
				getHuanxinUserInfoFromServer(new String[] { hxId });
			} else {
				saveHuanxinInfoToMem(info);
			}
		}
		return info;
	}

	/**
	 * Returns whatever is cached now and always asks the server for fresh data. When nothing was
	 * cached, getUserInfoByHxId has already sent one request, so two go out.
	 */
	public HuanxinUserInfo getUserInfoByHxIdWithUpdate(String hxId) {
		HuanxinUserInfo info = getUserInfoByHxId(hxId);
		getHuanxinUserInfoFromServer(new String[] { hxId });
		return info;
	}
}
