/*
 * Background service that runs one download at a time; the static downloading flag blocks new
 * requests until the worker thread clears it. Request extras are copied into package-visible
 * fields that DownloadThread reads, and the progress fields and notification are shared with that
 * thread.
 */
package com.evmemex.game.pub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.text.DecimalFormat;

public class DownService extends Service {
	static boolean downloading;
	String url;
	String filePath;
	int nameRes;
	int iconRes;
	int totalSize;

	int progressMax;
	int downloadedSize;

	NotificationManager notificationManager = null;

	static int NOTIFY_ID = 1;
	Notification notification;

	/**
	 * Renders byte counts in megabytes with up to two decimals, so 1572864 of 3145728 gives
	 * "1.5M/3M".
	 */
	static String formatProgress(int total, int d) {
		DecimalFormat df = new DecimalFormat("#.##");
		StringBuilder sb = new StringBuilder(String.valueOf(df.format(d
				/ (1024.0 * 1024.0))));
		sb.append("M/").append(df.format(total / (1024.0 * 1024.0)))
				.append("M");
		return sb.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		downloading = false;
	}

	@Override
	public void onDestroy() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
			notificationManager = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Requests that arrive while a download is running are ignored, not queued.
		if (intent != null && !downloading) {
			downloading = true;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				url = bundle.getString("url");
				filePath = bundle.getString("file");
				nameRes = bundle.getInt("name");
				iconRes = bundle.getInt("icon");
				totalSize = bundle.getInt("size");
				new DownloadThread(this).start();
			}
		}
		return 0;
	}
}
