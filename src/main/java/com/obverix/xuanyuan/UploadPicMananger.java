/*
 * Retries each pending upload row: the local path is rebuilt from the row's file name and bucket
 * through BucketHelper, and ImageStore uploads the file. The DAO uses the context passed to the
 * latest getInstance, while the application is kept from the first call.
 */
package com.obverix.xuanyuan;

import android.content.Context;

import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.rest.entity.UploadPicInfo;
import com.obverix.xuanyuan.store.ImageStore;

import java.io.File;

/**
 * 图片续传：把本地 uploadpic 表里上传失败的图片重新交给 ImageStore 上传。
 * 每张传成功后 ImageStore 删掉该条记录并发出 ACTION_UPLOADPIC_SUCCESS 广播。
 */
public class UploadPicMananger {

	private static UploadPicMananger instance = null;
	private Context context;
	private XuanyuanApplication app;

	private UploadPicMananger(XuanyuanApplication app) {
		this.app = app;
	}

	public static UploadPicMananger getInstance(Context context, XuanyuanApplication app) {
		if (instance == null) {
			instance = new UploadPicMananger(app);
		}
		// Replaced on every call, unlike app, which stays from the first call.
		instance.context = context;
		return instance;
	}

	public void checkUploadPic() {
		for (Object o : new UploadPicDao(context).getUploadPicList()) {
			UploadPicInfo info = (UploadPicInfo) o;
			// The file is looked up where BucketHelper places that name in that bucket, the same
			// place it was first saved.
			String path = app.getBucketHelper().genFilenameFullPath(info.getFileName(), info.getBucketName());
			ImageStore.getInstance(app).uploadPic(info.getFileName(), new File(path), info.getBucketName());
		}
	}
}
