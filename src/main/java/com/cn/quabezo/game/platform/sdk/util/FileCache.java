/*
 * Reads and writes files under a root directory, which is external storage by default or a given
 * folder. Paths join the root with a relative path. getFile creates the file if it is missing,
 * writeStream and saveString fill it, and readString reads it back as UTF-8 text. I/O errors are
 * printed and swallowed, so callers get an empty string or a possibly empty file instead of an
 * exception.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileCache {
	private String rootDir = null;
	public FileCache() {
		this.rootDir = Environment.getExternalStorageDirectory().getPath();
	}

	public FileCache(File root) {
		this.rootDir = root.getPath();
	}

	public final File getDir(String directory) {
		// File collapses the repeated separators, so both 'a' and '/a' resolve directly under the
		// root.
		File file = new File(rootDir + "//" + directory);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public final File getFile(String relativePath) {
		File file = new File(rootDir + "//" + relativePath);
		if (!file.isFile()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public final File saveString(String fileName, String str) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		File file = writeStream(fileName, is);
		return file;
	}

	public final String readString(String relativePath) {
		FileInputStream is = null;
		StringBuffer sb = new StringBuffer();
		try {
			File file = new File(rootDir + "//" + relativePath);
			is = new FileInputStream(file);
			int ch = -1;
			// Each byte becomes a char from 0 to 255. toUtf8 later maps those chars back to the
			// same bytes through ISO-8859-1 and decodes them as UTF-8, so multi-byte text
			// survives.
			while ((ch = is.read()) != -1) {
				char c = (char) ch;
				sb.append(c);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return toUtf8(sb.toString());
	}

	public final boolean exists2(String relativePath) {
		// Unlike the other methods, no separator is added here, so the relative path must start
		// with '/'.
		return new File(rootDir + relativePath).exists();
	}

	private static String toUtf8(String str) {
		try {
			str = new String(str.getBytes("ISO8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;

	}

	private File writeStream(String fileName, InputStream is) {
		File file = getFile(fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return file;
	}

}
