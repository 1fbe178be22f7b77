/*
 * Wraps debug logging behind one static flag, bLog: while it is false, every public logging method
 * does nothing. While it is true, d writes to logcat and also appends a timestamped line through
 * log, writeFileData and openFileOutput to a file in the external storage root. The three-argument
 * e, v and w also require Log.isLoggable for the tag, but d, i and the two-argument e do not.
 */
package com.obverix.xuanyuan.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Used to replace the android.util.Log class so that log messages can be inactive
 * with a default installation, but can be activated with simple configuration.
 * Modify the bLog value to change the state.
 *
 */
public class LogUtil {

	/**
	 * Package-private and not final, so code in this package can switch logging at run time.
	 */
	static boolean bLog = false;

	public static void d(String tag, String msg) {
		if(bLog == true) {
			Log.d(tag, msg);
			log(msg);
		}
	}

	public static void e(String tag, String msg) {
		if(bLog == true) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Exception e) {
		if(bLog == true) {
			if (Log.isLoggable(tag, Log.ERROR)) {
				Log.e(tag, msg, e);
			}
		}
	}

	public static void i(String tag, String msg) {
		if(bLog == true) {
			Log.i(tag, msg);
		}
	}

	private static boolean isFilePathExists(String path) {
		File file = new File(path);
		return file.isDirectory();
	}

	public static void log(String msg) {
		if(bLog == true) {
			// The message and the newline each go through their own open, write and close of the
			// same file.
			String time = DateUtil.getUTCTimeString() + "----->";
			writeFileData("weibudebug.txt", time + msg);
			writeFileData("weibudebug.txt", "\n");
		}
	}

	public static FileOutputStream openFileOutput(String path) {
		FileOutputStream fis = null;
		try {
			String SDCardRoot = Environment.getExternalStorageDirectory().getPath();
			path = SDCardRoot + File.separator + path;
			// The true flag opens the file in append mode, so earlier lines are kept.
			fis=new FileOutputStream(path, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return fis;
	}

	public static void v(String tag, String msg) {
		if(bLog == true) {
			if (Log.isLoggable(tag, Log.VERBOSE)) {
				Log.v(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if(bLog == true) {
			if (Log.isLoggable(tag, Log.WARN)) {
				Log.w(tag, msg);
			}
		}
	}

	private static void writeFileData(String filename, String message) {
		FileOutputStream out = null;
		try {
			// If opening failed, out is null, so write throws and the catch below swallows it.
			out = openFileOutput(filename);
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
