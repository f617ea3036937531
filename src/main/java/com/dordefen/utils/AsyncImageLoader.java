package com.dordefen.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures by URL on a thread and keeps them in memory; the callback runs on the UI thread.
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the system reclaim pictures under memory pressure. A cleared entry
	 * counts as a miss and is downloaded again.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread calls
	 * loadDrawable.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * The cached picture, or null while it loads; the callback gets it once loaded.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		// HashMap is not thread-safe and loader threads write to it, so every access holds this
		// lock.
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null)
				return ref.get();
		}
		// One thread per miss. Two calls for the same URL before it is cached both download it.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable = Drawable.createFromStream(in, "src");
					in.close();
					// A stream that does not decode gives null: nothing is cached and the callback
					// never runs.
					if (drawable == null)
						return;
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(drawable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	/**
	 * The same for a picture shown in view: the view is tagged with the URL, and the callback is
	 * skipped once the view has been given another picture meanwhile (a recycled row).
	 */
	public Drawable loadDrawable(final String imageUrl, final View view, final ImageCallback callback) {
		view.setTag(imageUrl);
		return loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				if (imageUrl.equals(view.getTag()))
					callback.imageLoaded(imageDrawable);
			}
		});
	}
}
