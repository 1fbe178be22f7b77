/*
 * One instance keeps the last check's result: checkUpdate asks the server, stores the VersionInfo,
 * sets checkedUpdate and newVersion and sends the handler its code. update and forceUpdate read
 * the stored version, so they follow a successful check. download copies the package on a worker
 * thread to xuanyuan.apk in external storage, then returns to the UI thread to dismiss the
 * progress dialog and either start the installer or show a failure toast.
 */
package com.obverix.xuanyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新：向服务器(/app/version/find)查询最新版本，下载安装包后交给系统安装程序。
 * checkUpdate 的结果发给 handler：10 已是最新版本，11 有新版本，12 有必须安装的新版本。
 */
public class UpdateManager {

	/** /app/version/find 返回的 data */
	static class VersionInfo {
		/**
		 * Compared with the installed versionCode; only a larger number counts as new.
		 */
		int version_code;
		String version_name;
		/** 安装包地址 */
		String url;
		/** 旧版本不能再用 */
		boolean force;
	}

	/**
	 * The first application given is kept; later getInstance arguments are ignored.
	 */
	private static UpdateManager instance = null;
	private XuanyuanApplication app;
	private boolean checkedUpdate = false;
	private boolean newVersion = false;
	private VersionInfo version;

	private UpdateManager(XuanyuanApplication app) {
		this.app = app;
	}

	public static UpdateManager getInstance(XuanyuanApplication app) {
		if (instance == null) {
			instance = new UpdateManager(app);
		}
		return instance;
	}

	private PackageInfo packageInfo() {
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Lookup of the app's own package; the checked exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public int getCurrVersionCode() {
		return packageInfo().versionCode;
	}

	public String getCurrVersionName() {
		return packageInfo().versionName;
	}

	public boolean isCheckedUpdate() {
		return checkedUpdate;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void checkUpdate(final Handler handler) {
		RestClient.getInstance(app).get(app, "/app/version/find", new RequestParams(), new GenAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ResResult result = Util.genResResult(content);
				// On an unparsable reply or a non-zero code nothing is stored and no message is
				// sent, so the flags keep their earlier values.
				if (result == null || result.getCode() != 0) {
					return;
				}
				version = Util.genEntity(result.getData(), VersionInfo.class);
				checkedUpdate = true;
				newVersion = version.version_code > getCurrVersionCode();
				// Server 12 against installed 11 sends 12 when force is set and 11 otherwise;
				// server 11 against installed 11 sends 10.
				handler.sendEmptyMessage(!newVersion ? 10 : version.force ? 12 : 11);
			}
		});
	}

	/** 询问后下载新版本 */
	public void update(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version.version_name)
				.setMessage("是否下载并安装新版本？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(activity);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 必须更新：对话框不能取消，只能下载 */
	public void forceUpdate(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version.version_name)
				.setMessage("当前版本已不能使用，请下载并安装新版本。").setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(activity);
					}
				}).show();
	}

	/** 后台下载安装包到 SD 卡，完成后用 ACTION_VIEW 打开安装 */
	private void download(final Activity activity) {
		final ProgressDialog progress = ProgressDialog.show(activity, null, "正在下载新版本...");
		new Thread() {
			@Override
			public void run() {
				// Fixed file name, so each download overwrites the one before.
				File apk = new File(Environment.getExternalStorageDirectory(), "xuanyuan.apk");
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new URL(version.url).openStream();
					out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n;
					// Copies 8 KB chunks until read reports no more bytes.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
				} catch (IOException e) {
					// On failure both streams are closed, the partial file is deleted and apk
					// becomes null, which makes the UI step show the toast.
					e.printStackTrace();
					closeQuietly(in);
					closeQuietly(out);
					apk.delete();
					apk = null;
				}
				// Final copy so the UI-thread Runnable can read the result.
				final File file = apk;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progress.dismiss();
						if (file == null) {
							MTToast.toast(activity, "下载失败，请稍后重试");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						activity.startActivity(intent);
					}
				});
			}
		}.start();
	}

	/**
	 * A failing close is only logged.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
