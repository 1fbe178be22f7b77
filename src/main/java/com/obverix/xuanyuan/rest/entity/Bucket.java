package com.obverix.xuanyuan.rest.entity;

/**
 * A picture storage bucket from the login data: its name, the base URL of its files, the upload
 * key pair and the thumbnail size in pixels.
 */
public class Bucket {
	String bucketName;
	String baseUrl;
	String username;
	String password;
	int thumbnail;

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getPassword() {
		return password;
	}

	public int getThumbnail() {
		return thumbnail;
	}

	public String getUsername() {
		return username;
	}
}
