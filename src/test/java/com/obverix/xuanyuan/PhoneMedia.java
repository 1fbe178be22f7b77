package com.obverix.xuanyuan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media provider (MediaStore, authority "media") as far as the app reaches it: the file a camera
 * Intent is to write is scanned first (MediaStore.scanFile, for apps of an old target SDK) and gets a content Uri.
 */
public class PhoneMedia extends ContentProvider {
	static final List<File> files = new ArrayList<File>();

	public static void install() {
		files.clear();
		Robolectric.setupContentProvider(PhoneMedia.class, "media");
	}

	/** The file behind a Uri this provider gave out: what a camera writing to that Uri fills. */
	public static File file(Uri uri) {
		return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		files.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
