/*
 * Stands in for the phone's contacts so the pickers under test read a fixed list. install fills
 * the static list of rows and registers this provider under the com.android.contacts authority.
 * Every query returns those rows sorted by sort key, as a cursor with whatever columns were asked
 * for. The other operations change nothing.
 */
package com.obverix.xuanyuan.team;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's contacts provider (ContactsContract, content://com.android.contacts/data/phones) holding the test's people. */
public class PhoneContacts extends ContentProvider {
	/**
	 * Shared by every instance and every test. Each row is {display_name, number, sort_key}, in
	 * the same order as the columns list in query.
	 */
	static final List<String[]> people = new ArrayList<String[]>();

	/** Registers the provider with these people, each {display_name, number, sort_key}. */
	public static void install(String[]... rows) {
		// Clearing first means a later install, such as one inside a test, replaces the set
		// installed in @Before instead of adding to it.
		people.clear();
		for (String[] row : rows) people.add(row);
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String[]> rows = new ArrayList<String[]>(people);
		// the only order the app asks for: sort_key ascending
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return a[2].compareTo(b[2]);
			}
		});
		List<String> columns = java.util.Arrays.asList("display_name", "data1", "sort_key");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < rows.size(); i++) {
			Object[] values = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				int k = columns.indexOf(projection[c]);
				// Any column outside the three known ones, such as an id, gets the 1-based row
				// number, so the first sorted row gets 1.
				values[c] = k < 0 ? (Object) (i + 1) : rows.get(i)[k];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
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
