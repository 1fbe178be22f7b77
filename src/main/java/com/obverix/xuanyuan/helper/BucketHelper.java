/*
 * Maps bucket names to local picture folders and to remote picture URLs. One shared instance keeps
 * the application and the bucket array; the array is filled by setBuckets or read back once from
 * shared preferences. The URL builders look a bucket up by name and put the file name after its
 * base URL. The thumbnail builders add a resize query that uses the bucket's thumbnail size for
 * both width and height.
 */
package com.obverix.xuanyuan.helper;

import android.os.Environment;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Bucket;

/**
 * 图片空间(bucket)：登录数据里的 buckets 给出每个空间的地址，图片 key 拼在其后；
 * 本地图片按空间名存放在 ROOT_BUCKET 下。
 */
public class BucketHelper {

	/**
	 * Preference key under which setBuckets stores the bucket array as JSON.
	 */
	private static final String BUCKETS = "BUCKETS";

	public static final String SDDIR = Environment.getExternalStorageDirectory().getPath();
	public static final String ROOT_BUCKET = SDDIR + "/.weibu/";

	private static BucketHelper instance = null;
	private XuanyuanApplication app;
	private Bucket[] buckets;

	private BucketHelper(XuanyuanApplication app) {
		this.app = app;
	}

	/**
	 * Only the application passed on the first call is kept; later arguments are ignored.
	 */
	public static BucketHelper getInstance(XuanyuanApplication app) {
		if (instance == null) {
			instance = new BucketHelper(app);
		}
		return instance;
	}

	/** 某空间的本地图片目录，以 / 结尾 */
	public static String getPicPath(String bucketName) {
		return ROOT_BUCKET + bucketName + "/";
	}

	/** 保存到内存和 SharedPreferences(退出登录后仍保留) */
	public void setBuckets(Bucket[] buckets) {
		this.buckets = buckets;
		app.saveValueToSharedPreferences(BUCKETS, Util.toJson(buckets));
	}

	public Bucket[] getBuckets() {
		if (buckets == null) {
			// Preferences are read only while the in-memory array is null, so a read that gives
			// null is tried again on the next call.
			buckets = Util.genEntity(app.getValueFromSharedPreferences(BUCKETS), Bucket[].class);
		}
		return buckets;
	}

	/** 没有该空间时为 null */
	public Bucket getBucket(String bucketName) {
		Bucket[] all = getBuckets();
		if (all != null) {
			for (Bucket b : all) {
				if (bucketName.equals(b.getBucketName())) {
					return b;
				}
			}
		}
		return null;
	}

	/** 新图片的文件名(也是上传的 key) */
	public String genFilename() {
		// Example: user id "u1" and a clock reading of 1000 ms give "u11000.jpg".
		return app.getCurrentUserId() + System.currentTimeMillis() + ".jpg";
	}

	public String genFilenameFullPath(String fileName, String bucketName) {
		return getPicPath(bucketName) + fileName;
	}

	public String getFullUrl(String bucketName, String fileName) {
		// The bucket must be in the stored list: getBucket gives null for an unknown name, and
		// this line dereferences the result.
		return getBucket(bucketName).getBaseUrl() + fileName;
	}

	/** 缩略图：按空间的 thumbnail 边长缩放 */
	private String getThumbnailUrl(String bucketName, String fileName) {
		int size = getBucket(bucketName).getThumbnail();
		// Example: with thumbnail 100 the result is base URL + file name +
		// "?imageView/1/w/100/h/100".
		return getFullUrl(bucketName, fileName) + "?imageView/1/w/" + size + "/h/" + size;
	}

	public String getHeadThumbnailUrl(String fileName) {
		return getThumbnailUrl("mthead", fileName);
	}

	public String getPicThumbnailUrl(String fileName) {
		return getThumbnailUrl("mtpic", fileName);
	}

	public String getTaskPicThumbnailUrl(String fileName) {
		return getThumbnailUrl("mttask", fileName);
	}

	public String getIMPicThumbnailUrl(String fileName) {
		return getThumbnailUrl("mtimpic", fileName);
	}

	public String getIMPicUrl(String fileName) {
		return getFullUrl("mtimpic", fileName);
	}
}
