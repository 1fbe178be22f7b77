/*
 * Stand-in for com.baidu.mapapi.map.offline.MKOfflineMap of the Baidu map SDK. Each instance keeps
 * its own city packages in memory: searchCity gives any named city a package, start queues it
 * (one downloads at a time, the others wait), and the download advances 10% a second on the main
 * looper, reporting each step to the listener, until it is finished. A finished package has an update
 * once a newer one is published (a test does it with publishUpdate); downloading it again takes the new one.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final int PACKAGE_SIZE = 8 * 1024 * 1024;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<String> cities = new ArrayList<String>();
	private final ArrayList<MKOLUpdateElement> elements = new ArrayList<MKOLUpdateElement>();
	private MKOfflineMapListener listener;
	// cities whose package on the map server is newer than a finished download
	private static final ArrayList<String> published = new ArrayList<String>();

	private final Runnable step = new Runnable() {
		public void run() {
			MKOLUpdateElement e = downloading();
			if (e == null) {
				return;
			}
			e.ratio = Math.min(100, e.ratio + 10);
			e.size = e.serversize / 100 * e.ratio;
			if (e.ratio == 100) {
				e.size = e.serversize;
				e.status = MKOLUpdateElement.FINISHED;
			}
			next();
			if (listener != null) {
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
		}
	};

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacks(step);
	}

	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		if (cityName == null || cityName.length() == 0) {
			return null;
		}
		if (!cities.contains(cityName)) {
			cities.add(cityName);
		}
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = cities.indexOf(cityName) + 1;
		record.cityName = cityName;
		record.size = PACKAGE_SIZE;
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		records.add(record);
		return records;
	}

	/** Test only: the map server publishes a newer package of the city. */
	public static void publishUpdate(String cityName) {
		published.add(cityName);
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		for (MKOLUpdateElement e : getAllUpdateInfo()) {
			if (e.cityID == cityId) {
				return e;
			}
		}
		return null;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		for (MKOLUpdateElement e : elements) {
			e.update = e.status == MKOLUpdateElement.FINISHED && published.contains(e.cityName);
		}
		return new ArrayList<MKOLUpdateElement>(elements);
	}

	public void start(int cityId) {
		MKOLUpdateElement e = getUpdateInfo(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = cities.get(cityId - 1);
			e.serversize = PACKAGE_SIZE;
			elements.add(e);
			published.remove(e.cityName);
		}
		if (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.FINISHED) {
			e.status = MKOLUpdateElement.WAITING;
		}
		next();
	}

	public void pause(int cityId) {
		MKOLUpdateElement e = getUpdateInfo(cityId);
		if (e != null && (e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING)) {
			e.status = MKOLUpdateElement.SUSPENDED;
			next();
		}
	}

	public void remove(int cityId) {
		elements.remove(getUpdateInfo(cityId));
		next();
	}

	private MKOLUpdateElement downloading() {
		for (MKOLUpdateElement e : elements) {
			if (e.status == MKOLUpdateElement.DOWNLOADING) {
				return e;
			}
		}
		return null;
	}

	/** Lets the first waiting package download when none is, and keeps the steps running. */
	private void next() {
		if (downloading() == null) {
			for (MKOLUpdateElement e : elements) {
				if (e.status == MKOLUpdateElement.WAITING) {
					e.status = MKOLUpdateElement.DOWNLOADING;
					break;
				}
			}
		}
		handler.removeCallbacks(step);
		if (downloading() != null) {
			handler.postDelayed(step, 1000);
		}
	}
}
