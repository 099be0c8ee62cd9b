/*
 * Posts collected key/value parameters as a JSON body to a fixed login host and keeps the reply
 * text. Callers add pairs with addPostParameter, then call postToUrl with a path and a Handler.
 * postToUrl builds the full URL and runs executePost synchronously, so it must run off the main
 * thread. It stores the body for getResponse, or returns false and sends message -1 to the
 * handler, which must then be non-null.
 */
package com.cn.quabezo.game.platform.sdk.protocol;

import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkLogger;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseProtocol {
	private final int retryDelayMs = 1000;
	private final int maxRetries = 20;
	private final int bufferSize = 8192;// 缓存大小
	private String postUrl = "";
	private final String queryPrefix = "?" + "1" + "=" + "1";
	private StringBuilder queryBuilder = new StringBuilder(queryPrefix);
	/**
	 * Pairs accumulate across calls and nothing here clears them, so a second post on the same
	 * instance resends the earlier pairs too.
	 */
	private List postParams = new ArrayList();
	/**
	 * Holds the last successful reply. It stays null until a post succeeds and keeps its old value
	 * when a later post fails.
	 */
	private String response;

	public BaseProtocol() {
		super();
	}

	private String executePost() throws IOException {
		StringBuffer sb = new StringBuffer();
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		// 设置连接超时时间
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// 设置socket超时时间
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpPost httppost = new HttpPost(postUrl);
		// The list is serialised twice, once for the log and once for the body, so the logged text
		// matches what is sent.
		SdkLogger.log(SdkUtils.toJsonBody(postParams));
		HttpEntity postEntity = new StringEntity(SdkUtils.toJsonBody(postParams),
				"UTF-8");
		httppost.setEntity(postEntity);
		HttpResponse postResponse = httpclient.execute(httppost);
		// Any status other than 200 becomes an IOException carrying the code, and postToUrl
		// handles it like a network failure.
		if (postResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			HttpEntity entity = postResponse.getEntity();
			if (null != entity) {
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream), bufferSize);
				// Lines are joined without separators, so newlines in the reply are lost; a 200
				// reply with no entity yields an empty string.
				for (String line = reader.readLine(); line != null; line = reader
						.readLine()) {
					sb.append(line);
				}
				reader.close();
				instream.close();
			}
		} else {
			throw new IOException("HTTP " + postResponse.getStatusLine().getStatusCode());
		}
		SdkLogger.log("[BaseProtocol][getPostContent][返回数据]：" + sb.toString());
		return sb.toString();
	}

	public final String getResponse() {
		return response;
	}

	public final void addPostParameter(String key, String value) {
		SdkLogger.log("[BaseProtocol][addPostParameter][" + key + "=" + value
				+ "]");
		postParams.add(new BasicNameValuePair(key, value));
	}

	public final boolean postToUrl(String url, Handler handler) {
		SdkLogger.log("[BaseProtocol][setPostUrl][url=" + url + "]");
		postUrl = "http://login.game-platform.example:8082" + url;
		SdkLogger.log("[BaseProtocol][setPostUrl][url=" + postUrl + "]");
		// Turns '&amp;#NN;' sequences in the assembled URL back into characters before posting.
		postUrl = SdkUtils.decodeHtmlEntities(postUrl);
		try {
			response = executePost();
			return true;
		} catch (ClientProtocolException e) {
			SdkLogger.log("[BaseProtocol][setPostUrl]ClientProtocolException");
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		} catch (IOException e) {
			SdkLogger.log("[BaseProtocol][setPostUrl]IOException");
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
		return false;
	}

}
