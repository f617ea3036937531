/*
 * Bitmap helpers for picture files. scal decodes with sampling and then scales to at most MAXSIDE
 * on the longer side; save writes that as a JPEG named by the current time in milliseconds. decode
 * holds the sampling shared by scal and setPicToImageView, and dir holds the /sdcard mapping used
 * by save and deleteAllFiles.
 */
package com.dordefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：缩放保存、清空目录、按尺寸采样显示
 */
public class PhotoUtil {

	/** 缩放后的最长边 */
	private static final int MAXSIDE = 1280;

	/** 把图片缩放到最长边不超过 MAXSIDE，另存到 dirPath，返回新文件路径；读写失败返回 null */
	public static String scal(String srcPath, String dirPath) {
		Bitmap bm = decode(srcPath, MAXSIDE, MAXSIDE);
		if (bm == null) {
			return null;
		}
		// Worked case: a 4000x3000 photo decodes at sample 2 as 2000x1500, so s = 1280/2000 = 0.64
		// and the result is 1280x960. A picture already within MAXSIDE keeps s = 1 and is saved
		// unscaled.
		float s = Math.min(1f, (float) MAXSIDE / Math.max(bm.getWidth(), bm.getHeight()));
		if (s < 1f) {
			bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * s), (int) (bm.getHeight() * s), true);
		}
		return save(bm, dirPath);
	}

	/** 把图片以 JPEG 存入 dirPath，返回文件路径；失败返回 null */
	public static String save(Bitmap bm, String dirPath) {
		File dir = dir(dirPath);
		dir.mkdirs();
		// When the directory cannot be created, FileOutputStream throws and the method returns
		// null.
		File f = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG quality is 90 out of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return f.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 删除目录下的所有文件 */
	public static void deleteAllFiles(File dir) {
		// listFiles is null when the path is not a directory or cannot be read, which ends the
		// call quietly. The directory itself is kept.
		File[] files = dir(dir.getPath()).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete removes only empty
				// directories.
				deleteAllFiles(f);
			}
			f.delete();
		}
	}

	/** 按 w x h 采样解码图片并显示 */
	public static void setPicToImageView(ImageView iv, File file, int w, int h) {
		Bitmap bm = decode(file.getPath(), w, h);
		if (bm != null) {
			iv.setImageBitmap(bm);
		}
	}

	private static Bitmap decode(String path, int w, int h) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read, not the pixels. For a file that is not an
		// image, outWidth stays negative, the loop doesn't run and the real decode returns null.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample only while both sides stay at least w x h after halving, so the
		// decoded picture is never smaller than asked on either side. A 3000x1000 picture against
		// 1280 stays at sample 1 because 500 < 1280.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** "/sdcard" 是外部存储的别名，按外部存储目录解析 */
	private static File dir(String path) {
		if (path.startsWith("/sdcard")) {
			// "/sdcard" is 7 characters, so "/sdcard/app/img" becomes the external storage path
			// plus "/app/img".
			path = Environment.getExternalStorageDirectory().getPath() + path.substring(7);
		}
		return new File(path);
	}
}
