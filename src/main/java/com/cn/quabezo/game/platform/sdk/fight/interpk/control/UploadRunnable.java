package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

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
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("http://login.game-platform.example:8081/operate/fps/upload");
			StringEntity params = new StringEntity(this.payload, "utf-8");
			httpPost.setEntity(params);
			httpClient.execute(httpPost);
		}
		catch (Exception httpexception) {
			httpexception.printStackTrace();
			result = failInfo + this.title;
		}

		// The result is posted as message 43 and is dropped if no game session exists.
		this.owner.sendToListener(43, 0, 0, result);
	}
}
