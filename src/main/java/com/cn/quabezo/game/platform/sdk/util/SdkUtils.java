/*
 * Android helpers for bitmaps, network state, device identity, request bodies and a picture cache
 * on external storage. downloadBitmap fetches an image, decodes it through decodeBitmap and stores
 * it with saveBitmap. loadCachedPicture later finds that file by the same name, taken from the
 * URL's last segment. toJsonBody and decodeHtmlEntities prepare the body and URL that BaseProtocol
 * posts.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class SdkUtils {
	/**
	 * 加载图片资源
	 **/

	public static Bitmap loadRawBitmap(Context context, int id) {
		InputStream is = context.getResources().openRawResource(id);
		Bitmap bitmap = decodeBitmap(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 解析图片
	 **/
	private static Bitmap decodeBitmap(InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel, half of what ARGB_8888 needs, and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Returns null when the stream holds no decodable image.
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 判断手机是否处于联网状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (null == netWorkInfo) {
				return false;
			} else {
				return netWorkInfo.isConnected();
			}
		}
	}

	public static String getDeviceId2(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mac = null;
		// Falls back from the telephony id to the Wi-Fi MAC, then to a fixed string, so the result
		// is never null.
		mac = tm.getDeviceId();
		if (mac == null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
			if (mac == null) {
				mac = "_" + "Android";
			}

		}
		return mac;
	}

	// 解码HTML编码
	public static String decodeHtmlEntities(String entityCodesStr) {
		StringBuffer sb = new StringBuffer();
		// Only the escaped form '&amp;#NN;' matches; for example '&amp;#65;' becomes 'A'.
		Pattern p = Pattern.compile("&amp;#(\\d+);");
		Matcher m = p.matcher(entityCodesStr);
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(charFromCode(m.group(1))));
		}
		m.appendTail(sb);
		return new String(sb);
	}

	private static String charFromCode(String pre) {
		char[] chars = new char[1];
		try {
			chars[0] = (char) Integer.parseInt(pre);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(chars);
	}

	public static String normalizeUtf8(String str) {
		String result = null;
		try {
			// The UTF-8 round trip leaves well-formed text unchanged, while lone surrogates become
			// '?'.
			result = new String(str.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toJsonBody(List params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// A null list yields an empty string and an empty list yields {'body':{}}.
			// JSONObject.quote escapes quotes and control characters, and a null value becomes the
			// text "null".
			sb.append("{'body':{");
			for (int i = 0; i < params.size(); i++) {
				NameValuePair nvp = (NameValuePair) params.get(i);
				sb.append(JSONObject.quote(nvp.getName())).append(":");
				sb.append(JSONObject.quote(String.valueOf(nvp.getValue())));
				if (i >= 0 && i < params.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("}}");
		}
		return sb.toString();
	}

	public static Bitmap loadCachedPicture(String url) {
		Bitmap bitmap = null;
		FileCache fc = new FileCache();
		boolean isExist = false;
		String relativePath = "/.WYPK/picture//"
				+ url.substring(url.lastIndexOf("/"), url.length());
		isExist = fc.exists2(relativePath);

		if (isExist) {
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "//.WYPK/picture//"
					+ url.substring(url.lastIndexOf("/"), url.length()));
		}
		return bitmap;
	}

	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		try {
			FileCache fc = new FileCache();
			// getFile expects a path relative to the storage root
			fc.getDir(dir);
			File file = fc.getFile(dir + "/" + fileName);
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 90 is ignored; the file lands at the
			// path loadCachedPicture checks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void showVerifyErrorDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("错误提示！")
				.setMessage("APP校验失败,请重新下载应用！")
				.setPositiveButton("确定", new DismissClickListener()).create()
				.show();
	}

	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			// Only connecting is limited, to five seconds; no read timeout is set, and the call
			// blocks, so it must run off the main thread.
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			// The body is fully buffered before decoding; a failed decode returns null and skips
			// caching.
			byte[] bitmapBuffer = baos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(bitmapBuffer);
			baos.close();
			bitmap = decodeBitmap(bais);
			if (bitmap != null) {
				saveBitmap(bitmap, "/.WYPK/picture/",
						url.substring(url.lastIndexOf("/"), url.length()));
			}
			bais.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
}
