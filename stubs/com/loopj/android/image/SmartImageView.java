/*
 * Stand-in for com.loopj.android.image.SmartImageView (not served): an ImageView that loads a picture from a URL
 * off the main thread, keeps loaded pictures in memory and tells its WebImageListener when a load ends.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(4);

	private WebImageListener listener;
	// The URL being shown; a load that ends after another URL was set is not shown.
	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadListener(WebImageListener listener) {
		this.listener = listener;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	/** Shows fallbackResource (when given) while the picture loads, and keeps it if the load fails. A null url loads nothing. */
	public void setImageUrl(final String url, Integer fallbackResource) {
		this.url = url;
		if (fallbackResource != null) setImageResource(fallbackResource);
		if (url == null) return;
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			loaded(cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) CACHE.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(SmartImageView.this.url)) loaded(bitmap);
					}
				});
			}
		});
	}

	private void loaded(Bitmap bitmap) {
		if (bitmap != null) setImageBitmap(bitmap);
		if (listener != null) listener.onComplete(this, bitmap);
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Shows this bitmap (null: none) instead of any picture still loading. */
	public void setImage(Bitmap bitmap) {
		url = null;
		setImageBitmap(bitmap);
	}

	/** Drops the shown picture from the view and from the memory cache. */
	public void removeBitmapFromMem() {
		CACHE.remove(url);
		setImageDrawable(null);
	}
}
