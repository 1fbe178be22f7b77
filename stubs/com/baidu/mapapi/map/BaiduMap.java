/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK, a map without geometry. It keeps
 * the camera target and my-location data, shows each marker and the info window as a clickable
 * child view of the MapView (a click on the map view itself is a map click at the target), fires
 * the status listener on the main looper after each camera move and snapshots the MapView into a
 * Bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu map, a click on the map here reports the last camera target (null before any
 * move) instead of the tapped point, and markers and the info window are unplaced child views, so
 * snapshot only draws these views onto a bitmap of at least 1 by 1 pixels.
 */
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MyLocationData locationData;
	private MapStatus status;
	private ImageView infoWindowView;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapClickListener != null) {
					mapClickListener.onMapClick(status == null ? null : status.target);
				}
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		final Marker marker = new Marker();
		ImageView markerView = new ImageView(view.getContext());
		options.icon.showIn(markerView);
		markerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.addView(markerView);
		return marker;
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		infoWindowView = new ImageView(view.getContext());
		infoWindow.bitmap.showIn(infoWindowView);
		infoWindowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoWindow.listener.onInfoWindowClick();
			}
		});
		view.addView(infoWindowView);
	}

	public void hideInfoWindow() {
		if (infoWindowView != null) {
			view.removeView(infoWindowView);
			infoWindowView = null;
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update);
	}

	/**
	 * Moves the camera at once, the same as setMapStatus, where the Baidu map animates it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		moveTo(update);
	}

	private void moveTo(MapStatusUpdate update) {
		if (update.target == null) {
			return;
		}
		final MapStatus moved = new MapStatus(update.target);
		status = moved;
		handler.post(new Runnable() {
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(moved);
					statusChangeListener.onMapStatusChange(moved);
					statusChangeListener.onMapStatusChangeFinish(moved);
				}
			}
		});
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
						Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
