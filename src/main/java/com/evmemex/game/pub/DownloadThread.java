/*
 * Downloads the service's url into filePath, retrying with HTTP Range requests while attempts keep
 * making progress. The first connection fixes the total size and posts an ongoing notification
 * with a progress bar. That bar is refreshed roughly once per percent and the notification is
 * cancelled at the end. A completed .apk download then opens the package installer, and the
 * service's downloading flag is cleared on both exit paths.
 */
package com.evmemex.game.pub;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.evmemex.res.LayoutIds;
import com.evmemex.res.ResourceIds;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

final class DownloadThread extends Thread {
	final DownService service;

	DownloadThread(DownService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String url = this.service.url;
		String filePath = this.service.filePath;
		this.service.notificationManager = null;
		byte[] buffer = new byte[65536];
		int totalSize = 0;
		int downloadedSize = 0;
		OutputStream output = null;
		InputStream input = null;
		try {
			// One output stream is opened once and kept across retries, so bytes from a resumed
			// attempt are appended after those already written.
			output = new FileOutputStream(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			DownService.downloading = false;
			return;
		}
		while (true) {
			// Records the byte count at the start of this attempt, so a failure can tell whether
			// the attempt made progress.
			int attemptStart = downloadedSize;
			try {
				URLConnection connection = new URL(url).openConnection();
				if (totalSize == 0) {
					// A size passed in the extras wins, and the server's Content-Length is used
					// only when that size is 0.
					if (this.service.totalSize == 0) {
						this.service.totalSize = connection
								.getContentLength();
					}
					totalSize = this.service.totalSize;
					if (this.service.notificationManager == null) {
						String title = "正在下载：" + this.service.getString(this.service.nameRes);
						this.service.progressMax = totalSize;
						this.service.downloadedSize = 0;
						this.service.notificationManager = ((NotificationManager) this.service
								.getSystemService(Context.NOTIFICATION_SERVICE));
						this.service.notification = new Notification(
								this.service.iconRes, title,
								System.currentTimeMillis());
						this.service.notification.flags = Notification.FLAG_ONGOING_EVENT;
						RemoteViews views = new RemoteViews(
								this.service.getPackageName(),
								LayoutIds.downNotify);
						views.setImageViewResource(
								ResourceIds.downIcon, this.service.iconRes);
						views.setTextViewText(ResourceIds.downTitle,
								title);
						views.setTextViewText(ResourceIds.downProgressText,
								DownService.formatProgress(
										this.service.progressMax,
										this.service.downloadedSize));
						views.setProgressBar(ResourceIds.downProgressBar,
								this.service.progressMax,
								this.service.downloadedSize, false);
						this.service.notification.contentView = views;
						this.service.notificationManager.notify(
								DownService.NOTIFY_ID, this.service.notification);
					}
				} else {
					// Resume from where the previous attempt stopped
					connection.setRequestProperty("Range", "bytes="
							+ downloadedSize + "-" + (totalSize - 1));
				}
				input = connection.getInputStream();
				for (;;) {
					int length = input.read(buffer);
					if (length <= 0) {
						break;
					}
					output.write(buffer, 0, length);
					downloadedSize += length;
					// The notification updates only after more than progressMax/100 new bytes.
					// With a 5000000-byte file the threshold is 50000, so each full 65536-byte
					// read triggers a refresh.
					if ((this.service.notificationManager != null)
							&& downloadedSize - this.service.downloadedSize > this.service.progressMax / 100) {
						this.service.downloadedSize = downloadedSize;
						this.service.notification.contentView.setTextViewText(
								ResourceIds.downProgressText, DownService.formatProgress(
										this.service.progressMax,
										this.service.downloadedSize));
						this.service.notification.contentView
								.setProgressBar(ResourceIds.downProgressBar,
										this.service.progressMax,
										this.service.downloadedSize, false);
						this.service.notificationManager.notify(
								DownService.NOTIFY_ID, this.service.notification);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// The failed attempt's stream is closed, so its connection is not left open
				try {
					if (null != input) {
						input.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				input = null;
				// Retry only while the failed attempt received some data
				if (downloadedSize != attemptStart) {
					continue;
				}
			}
			// Reached after a clean end of stream, or after a failure that received nothing;
			// either one ends the retry loop.
			break;
		}
		try {
			if (null != input) {
				input.close();
			}
			if (null != output) {
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.service.notificationManager != null) {
			this.service.notificationManager.cancel(DownService.NOTIFY_ID);
			this.service.notificationManager = null;
		}
		// Installation starts only when exactly the expected number of bytes arrived; a nonzero
		// total with fewer bytes leaves the partial file in place.
		if ((downloadedSize == totalSize) && (totalSize != 0)
				&& (filePath.endsWith(".apk"))) {
			Intent intent = new Intent();
			// NEW_TASK is required because the activity is started from a service context rather
			// than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			this.service.startActivity(intent);
		}
		DownService.downloading = false;
	}
}
