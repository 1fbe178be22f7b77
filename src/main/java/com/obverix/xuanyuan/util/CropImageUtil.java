/*
 * Starts the platform crop flow for a square image. One method lets the user pick a picture first,
 * and the other crops a file already at the uri. Both share the same crop extras and deliver the
 * outcome to onActivityResult under requestCode.
 */
package com.obverix.xuanyuan.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 调用系统裁剪：裁成 outputX x outputY 的正方形，写入 uri，结果以 requestCode 返回
 */
public class CropImageUtil {

	private static void putCropExtras(Intent intent, Uri uri, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the image is written to the EXTRA_OUTPUT uri instead of being
		// returned inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/** 从相册选图并裁剪 */
	public static void chooseImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, uri, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 裁剪 uri 处的图片(拍照所得) */
	public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		// Here the same uri is both the source and the output, so the cropped picture is written
		// over the original file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, uri, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}
}
