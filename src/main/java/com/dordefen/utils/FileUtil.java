package com.dordefen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the JSON cache files (UTF-8).
 */
public class FileUtil {

	public static void writeFile(String path, String content) {
		File file = new File(path);
		// Missing parent directories are created first so the write can open the file.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			// Replaces the whole file. Failures are only logged and give the caller no sign.
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file's text, or null when it is missing or unreadable.
	 */
	public static String ReadFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read gives -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			// Decoded once at the end, so a multi-byte character split across two reads stays
			// whole.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
