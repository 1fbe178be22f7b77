package com.obverix.xuanyuan.rest.entity;

/**
 * A picture whose upload failed: the bucket, the file key and the local file path.
 */
public class UploadPicInfo {
	String bucketName;
	String fileName;
	String fullPath;

	public String getBucketName() {
		return bucketName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
}
