/*
 * Stand-in for com.qiniu.io.IO of Qiniu's Android SDK 6.x (not served): uploads a file under a key to UPLOAD_URL,
 * the upload endpoint of the backend replacement, and reports the result on the main thread.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class IO {
	/** The upload endpoint (the REST base URL + "/upload"); set when the app's REST base URL is. null: uploads fail. */
	public static String UPLOAD_URL;

	/**
	 * POSTs the file's bytes to UPLOAD_URL?token=..&key=.. (and the extra params) on a background thread; HTTP 200
	 * calls ret.onSuccess with the JSON reply, anything else ret.onFailure.
	 */
	public static void putFile(final Context context, final String upToken, final String key, final Uri uri,
			final PutExtra extra, final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject resp = upload(context, upToken, key, uri, extra);
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onSuccess(resp);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	private static JSONObject upload(Context context, String upToken, String key, Uri uri, PutExtra extra) throws Exception {
		if (UPLOAD_URL == null) throw new IOException("IO.UPLOAD_URL is not set");
		StringBuilder url = new StringBuilder(UPLOAD_URL).append("?token=").append(URLEncoder.encode(upToken, "UTF-8"))
				.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
		for (Map.Entry<String, String> p : extra.params.entrySet()) {
			url.append('&').append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		http.setRequestProperty("Content-Type", "application/octet-stream");
		InputStream file = context.getContentResolver().openInputStream(uri);
		OutputStream out = http.getOutputStream();
		copy(file, out);
		file.close();
		out.close();
		if (http.getResponseCode() != 200) throw new IOException("upload failed: HTTP " + http.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = http.getInputStream();
		copy(in, body);
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
	}
}
