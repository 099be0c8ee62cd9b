/*
 * Uploads a chosen avatar bitmap off the UI thread. run() encodes it as Base64 PNG text, posts it
 * with the current username as a JSON body, and reports back through the Handler. Message 2 means
 * the server answered state "00"; the returned head URL is then stored on the user, the user is
 * saved and the bitmap is cached locally. Message 3 means any other state or a non-200 status.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.Base64;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;

final class AvatarUploadThread extends Thread {
	
	final HeadPortraitUploader uploader;
	private final Bitmap bitmap;
	private final Handler handler;
	
	AvatarUploadThread(final HeadPortraitUploader uploader, final Bitmap bitmap, final Handler handler) {
		super();
		this.uploader = uploader;
		this.bitmap = bitmap;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		final ByteArrayOutputStream boas = new ByteArrayOutputStream();
		// The whole image is compressed into memory before encoding, and the Base64 text is about
		// four thirds of the PNG size.
		bitmap.compress(Bitmap.CompressFormat.PNG, 99, boas);
		
		final byte[] b = boas.toByteArray();
		final String imageString = new String(Base64.encode(b));
		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("AccountID", UserHolder.getUser().getUsername()));
		params.add(new BasicNameValuePair("imgStr", imageString));
		
		InputStream is = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost request = new HttpPost("http://login.gameplatform.example:8082/tcs_01/service/PK0021");
			StringEntity entity = new StringEntity(SdkUtils.toJsonBody(params), "UTF-8");
			request.setEntity(entity);
			HttpResponse loginResponse = httpClient.execute(request);
			SdkConfig.log("response.getStatusLine().getStatusCode():" + loginResponse.getStatusLine().getStatusCode());

			if(loginResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = loginResponse.getEntity().getContent();
				int n;
				byte[] buff = new byte[1024]; 
    			StringBuffer sb = new StringBuffer();
				while((n = is.read(buff)) != -1) {
					sb.append(new String(buff, 0, n));
				}
				// The reply is nested: the outer JSON has a "body" field whose string value is
				// itself parsed as JSON to read state and headurl.
				String results = new JSONObject(sb.toString()).optString("body");
				JSONObject jsonObject = new JSONObject(results);
				String result = jsonObject.optString("state");
				String imgFile = jsonObject.optString("headurl");
				if("00".equals(result)) {
					handler.sendEmptyMessage(2);
					UserHolder.getUser().setHeadUrl(imgFile.replace("\\", "/"));
					LoginManager.getInstance().saveUser(UserHolder.getUser());
					int lastIndex = Math.max(imgFile.lastIndexOf("\\"), imgFile.lastIndexOf("/"));
					String imgName = imgFile.substring(lastIndex + 1, imgFile.length());
					if(!".".equals(imgName) && !"..".equals(imgName)) {
						SdkUtils.saveBitmap(bitmap, "/.WYPK/picture/", imgName);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch(final Exception e) {
			e.printStackTrace();
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			try {
				boas.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

}
