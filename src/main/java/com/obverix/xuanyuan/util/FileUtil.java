package com.obverix.xuanyuan.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 在 dir 下建空文件(目录不存在时先建目录)，失败返回 null */
	public static File createFile(String dir, String fileName) {
		// MainActivity's first avatar pick passes a name not chosen yet (null): the file is then called "null".
		File file = new File(dir, String.valueOf(fileName));
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/** 存为 dir/fileName 的 JPG */
	public static boolean saveBitmapToJpg(Bitmap bitmap, String dir, String fileName) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 把文件 srcPath 移到 destDir/fileName */
	public static void moveSDFileTo(String srcPath, String destDir, String fileName) throws IOException {
		new File(destDir).mkdirs();
		if (!new File(srcPath).renameTo(new File(destDir, fileName))) {
			throw new IOException("move failed: " + srcPath);
		}
	}
}
