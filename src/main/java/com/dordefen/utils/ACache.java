package com.dordefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A small file cache of bitmaps under the app's cache folder, one file a key.
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		// The result is ignored; if the folder already exists, nothing changes.
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		// Files are named by key.hashCode(), so keys with equal hashes share one file and the last
		// put wins. For example, "Aa" and "BB" both hash to 2112.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Bitmap value) {
		if (value == null)
			return;
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			// PNG is lossless, so the quality value 100 has no effect.
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bitmap kept under key, or null.
	 */
	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		// A missing file gives null, and so does a file that decodeFile cannot read.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
