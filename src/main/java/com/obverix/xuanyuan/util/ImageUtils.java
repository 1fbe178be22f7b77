/*
 * Image helpers: they pick store-type icons, turn camera or gallery results into resized JPEGs
 * under the "mttask" picture directory, and clear cached pictures. Loading goes through
 * resampleImage, which decodes with a power-of-two sample size and then scales exactly.
 * resampleImageEx also applies the EXIF rotation to the camera file. dealWithCutPic chooses the
 * source, resizes, saves through FileUtil under a BucketHelper file name, and builds the
 * PhotoInfo. clearCache deletes files under ROOT_BUCKET but keeps any file whose path matches a
 * record in UploadPicDao.
 */
package com.obverix.xuanyuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;
import com.obverix.xuanyuan.rest.entity.UploadPicInfo;
import com.obverix.xuanyuan.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ImageUtils {

	/** 门店类型(名称以此开头即可)，顺序对应 type_a_1..4、type_b_1..7、type_c_1..11 */
	private static final String[] STORE_TYPES = { "大卖场", "大中型超市", "便民商店/小型超市", "连锁便利店",
			"普通饭店", "中高档酒楼", "小吃/面食", "川湘菜/火锅", "快餐/自助", "烧烤/排档", "料理/西餐",
			"农副产品", "烟酒行", "咖啡厅", "酒吧", "母婴店", "美容美发", "茶礼土特", "休闲娱乐", "药店",
			"食堂", "现食即饮" };
	/**
	 * STORE_TYPES, STORE_ICONS and STORE_ICONS_ACTIVATED line up by index (22 entries each), so a
	 * new type needs an icon at the same position in both icon arrays.
	 */
	private static final int[] STORE_ICONS = { R.drawable.type_a_1, R.drawable.type_a_2, R.drawable.type_a_3,
			R.drawable.type_a_4, R.drawable.type_b_1, R.drawable.type_b_2, R.drawable.type_b_3, R.drawable.type_b_4,
			R.drawable.type_b_5, R.drawable.type_b_6, R.drawable.type_b_7, R.drawable.type_c_1, R.drawable.type_c_2,
			R.drawable.type_c_3, R.drawable.type_c_4, R.drawable.type_c_5, R.drawable.type_c_6, R.drawable.type_c_7,
			R.drawable.type_c_8, R.drawable.type_c_9, R.drawable.type_c_10, R.drawable.type_c_11 };
	/** 已激活门店用带 s 的图标 */
	private static final int[] STORE_ICONS_ACTIVATED = { R.drawable.type_a_1s, R.drawable.type_a_2s,
			R.drawable.type_a_3s, R.drawable.type_a_4s, R.drawable.type_b_1s, R.drawable.type_b_2s,
			R.drawable.type_b_3s, R.drawable.type_b_4s, R.drawable.type_b_5s, R.drawable.type_b_6s,
			R.drawable.type_b_7s, R.drawable.type_c_1s, R.drawable.type_c_2s, R.drawable.type_c_3s,
			R.drawable.type_c_4s, R.drawable.type_c_5s, R.drawable.type_c_6s, R.drawable.type_c_7s,
			R.drawable.type_c_8s, R.drawable.type_c_9s, R.drawable.type_c_10s, R.drawable.type_c_11s };

	public static int getStoreTypeImageId(String type, boolean activated) {
		// The first prefix match in array order wins; a null type skips the loop and gets the
		// fallback icon.
		for (int i = 0; type != null && i < STORE_TYPES.length; i++) {
			if (type.startsWith(STORE_TYPES[i])) {
				return activated ? STORE_ICONS_ACTIVATED[i] : STORE_ICONS[i];
			}
		}
		return activated ? R.drawable.type_others : R.drawable.type_other;
	}

	/** 角标文字，超过9显示 9+ */
	public static String isGreaterThan9(int count) {
		return count > 9 ? "9+" : String.valueOf(count);
	}

	public static void loadImageUrl(CircleImageView view, String url) {
		view.setImageUrl(url, R.drawable.avatar_default);
	}

	/** 图片 uri 对应的文件路径 */
	public static String getPath(Context context, Uri uri) {
		// A file URI already holds the path; any other URI is looked up through the MediaStore
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			// The cursor is closed in finally even when the column lookup throws.
			cursor.close();
		}
	}

	/** 缩小到长边不超过 maxSize(不放大) */
	public static Bitmap resampleBitmap(Bitmap bitmap, int maxSize) {
		// An image whose longer side is already within maxSize comes back as the same Bitmap
		// object, not a copy.
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSize) {
			return bitmap;
		}
		// Multiplying before dividing keeps integer precision: 4000x3000 with maxSize 1000 becomes
		// 4000*1000/4000 by 3000*1000/4000, which is 1000x750.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longer,
				bitmap.getHeight() * maxSize / longer, true);
	}

	/** 按长边不超过 maxSize 读入图片文件，读不出时为 null */
	public static Bitmap resampleImage(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles only while the halved longer side still reaches maxSize, so the
		// decode is never smaller than maxSize. For a 4000px side and maxSize 1000: 2000≥1000
		// gives 2, 1000≥1000 gives 4, 500 stops, so sample is 4 and the decode is exactly 1000.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A failed decode gives null; otherwise the exact scale trims whatever the power-of-two
		// sample left above maxSize.
		return bitmap == null ? null : resampleBitmap(bitmap, maxSize);
	}

	/** 同 resampleImage，再按照片的 EXIF 方向转正(相机拍的照片) */
	public static Bitmap resampleImageEx(String path, int maxSize) throws IOException {
		Bitmap bitmap = resampleImage(path, maxSize);
		int degree;
		// A missing orientation tag reads as NORMAL. NORMAL and the flip orientations return the
		// bitmap unrotated.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 through the matrix swaps the output width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is one eighth of the width, so a 160px-wide bitmap gets 20px corners.
		float radius = bitmap.getWidth() / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 处理拍照/选图的结果：先取返回的 "data" 位图，再取返回的图片 uri，都没有时读相机写入的 me.jpg。
	 * 缩到 maxSize 后存入 mttask 目录，返回的 PhotoInfo 以文件名为 url、130x130 缩略图为 drawable；失败为 null。
	 */
	public static PhotoInfo dealWithCutPic(Context context, Intent data, int maxSize, XuanyuanApplication app) {
		Bitmap bitmap = null;
		try {
			if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
				bitmap = resampleBitmap((Bitmap) data.getExtras().get("data"), maxSize);
			} else if (data != null && data.getData() != null) {
				bitmap = resampleImage(getPath(context, data.getData()), maxSize);
			} else {
				bitmap = resampleImageEx(new File(Environment.getExternalStorageDirectory(), "me.jpg").getAbsolutePath(), maxSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		// The generated file name is both the saved JPEG's name and the PhotoInfo url.
		String fileName = app.getBucketHelper().genFilename();
		if (!FileUtil.saveBitmapToJpg(bitmap, BucketHelper.getPicPath("mttask"), fileName)) {
			return null;
		}
		PhotoInfo info = new PhotoInfo();
		info.setUrl(fileName);
		// The thumbnail is stretched to a fixed 130x130, whatever the aspect ratio.
		info.setDrawable(new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, 130, 130, true)));
		// The full-size bitmap is released once it has been saved and thumbnailed.
		bitmap.recycle();
		return info;
	}

	/** 清除本地图片缓存：删掉各空间目录里的图片，等待续传的除外 */
	public static void clearCache(Activity activity, XuanyuanApplication app) {
		// Pending paths are built with the same genFilenameFullPath and made absolute, so they
		// compare equal to the listed files' absolute paths.
		Set<String> pending = new HashSet<String>();
		for (Object o : new UploadPicDao(activity).getUploadPicList()) {
			UploadPicInfo info = (UploadPicInfo) o;
			pending.add(new File(app.getBucketHelper().genFilenameFullPath(info.getFileName(), info.getBucketName())).getAbsolutePath());
		}
		// Only files directly inside each subdirectory of ROOT_BUCKET are visited. Plain files at
		// the root give a null listFiles and are kept, and deeper levels are not walked.
		File[] dirs = new File(BucketHelper.ROOT_BUCKET).listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			File[] files = dirs[i].listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (!pending.contains(files[j].getAbsolutePath())) {
					files[j].delete();
				}
			}
		}
	}
}
