/*
 * Stores images for the app: it copies files locally, looks up bucket base URLs through
 * BucketHelper and uploads files to a Qiniu bucket. One shared instance keeps the application
 * object used for bucket lookups, the upload-record DAO and broadcasts. An upload is first
 * recorded with UploadPicDao and then handed to IO.putFile. The putFile callback either marks the
 * record as failed or deletes it and broadcasts success.
 */
package com.obverix.xuanyuan.store;

import android.content.Intent;
import android.net.Uri;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.Bucket;
import com.qiniu.api.auth.AuthException;
import com.qiniu.api.auth.digest.Mac;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.auth.QiniuAuthPolicy;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageStore {
	
	private static ImageStore instance = null;
	XuanyuanApplication app = null;
	
	private ImageStore(XuanyuanApplication app){
		this.app = app;
	}
	
	public static ImageStore getInstance(XuanyuanApplication app){
		// Only the first call creates the instance; the app passed on any later call is ignored.
		if(instance==null){
			instance = new ImageStore(app);
		}
		return instance;
		
	}
	public void copyFile(String oldPath, String newPath) {
		try{
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source file is skipped silently, with no exception and no output file.
			if(oldfile.exists()){
				InputStream inStream = new FileInputStream(oldPath);//读入原文件
				FileOutputStream outStream = null;
				try{
					outStream = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while((byteread = inStream.read(buffer)) != -1){
						bytesum += byteread;
						System.out.println(bytesum);
						outStream.write(buffer,0,byteread);
					}
					outStream.flush();
				}finally{
					try{
						inStream.close();
					}finally{
						if(outStream != null) outStream.close();
					}
				}
			}
		}catch(Exception e){
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}
	
	public String getBucketBaseUrl(String bucketName){
		Bucket bkt = BucketHelper.getInstance(app).getBucket(bucketName);
		if(bkt == null) return null;
		return bkt.getBaseUrl();
	}
	
	public boolean uploadPic(final String key, final File file, final String bucketName){
		boolean ret = true;
		final Bucket bkt = BucketHelper.getInstance(app).getBucket(bucketName);
		// Returns false only when the bucket name is unknown; every other path returns true, and
		// the upload's outcome arrives later through the callback.
		if(bkt == null) return false;
		else{
			String upToken = null;
			try{
				QiniuAuthPolicy policy = new QiniuAuthPolicy();
		        policy.scope = bkt.getBucketName();
		        // The upload token is scoped to the bucket and signed with the bucket's username
		        // and password; if signing throws, the error is printed and upToken stays null.
		        upToken = policy.token(new Mac(bkt.getUsername(), bkt.getPassword()));
			}
			catch(AuthException e){
				e.printStackTrace();
			}
			catch(JSONException e){
				e.printStackTrace();
			}
			final UploadPicDao dao = new UploadPicDao(app.getApplicationContext());
			// The record is saved with the flag true before the put starts, so an upload that
			// never reports back still leaves an entry naming the file, bucket and key.
			dao.saveUploadPicInfo(file.getAbsolutePath(), bucketName, key, true);
			PutExtra extra = new PutExtra();
			extra.checkCrc = 1;
            extra.params.put("x:arg", "value");
            IO.putFile(app.getApplicationContext(), upToken, key, Uri.fromFile(file), extra, new JSONObjectRet(){
            	@Override
            	public void onFailure(Exception e) {
            		dao.saveUploadPicInfo(file.getAbsolutePath(), bucketName, key, false);
            	}
            	
            	@Override
            	public void onSuccess(JSONObject resp) {
            		if(app!=null){
            			Intent intent = new Intent("ACTION_UPLOADPIC_SUCCESS");
                        app.sendBroadcast(intent);
            		}
            		dao.deleteUploadPicInfo(file.getAbsolutePath(), bucketName);
            	}
            });
		}
		return ret;
	}
}
