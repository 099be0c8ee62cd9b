/*
 * Posts the match timing report as a UTF-8 HTTP body on a background thread and tells the app how
 * it went. Any status other than 200, or any exception, switches the message to the failure text;
 * the title carrying the report size is appended in either case. The client's connection manager
 * is then shut down, and the result goes to GameControl.sendToListener as message 43, which drops
 * it when no gate session exists.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class UploadRunnable implements Runnable {
	final GameControl owner;
	private final String title;
	private final String payload;

	UploadRunnable(GameControl controlHandler, String msg, String logData) {
		this.owner = controlHandler;
		this.title = msg;
		this.payload = logData;
	}

	@Override
	public final void run() {
		String successInfo = "数据上传成功！\n";
		String result = successInfo + this.title;
		String failInfo = "数据上传失败！\n";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost("http://login.game-platform.example:8081/operate/fps/upload");
			StringEntity params = new StringEntity(this.payload, "utf-8");
			httpPost.setEntity(params);
			if (httpClient.execute(httpPost).getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				result = failInfo + this.title;
			}
		}
		catch (Exception httpexception) {
			httpexception.printStackTrace();
			result = failInfo + this.title;
		}
		finally {
			httpClient.getConnectionManager().shutdown();
		}

		this.owner.sendToListener(43, 0, 0, result);
	}
}
