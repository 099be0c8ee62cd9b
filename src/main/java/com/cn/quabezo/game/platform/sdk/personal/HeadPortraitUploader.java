package com.cn.quabezo.game.platform.sdk.personal;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Class HeadPortraitUploader.
 */
public final class HeadPortraitUploader {
	
	/** The instance. */
	private static final HeadPortraitUploader instance;

	static {
		// Created eagerly when the class loads, so every caller shares one executor.
		instance = new HeadPortraitUploader();
	}

	/** The executor. */
	private ExecutorService executor;

	/**
	 * Instantiates a new head portrait uploader.
	 */
	private HeadPortraitUploader() {
		// A single thread runs uploads one at a time, in the order they were submitted.
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Gets the single instance of HeadPortraitUploader.
	 *
	 * @return single instance of HeadPortraitUploader
	 */
	public static HeadPortraitUploader getInstance() {
		return instance;
	}

	/**
	 * Upload bitmap.
	 *
	 * @param handler the handler
	 * @param bitmap the bitmap
	 */
	public final void uploadBitmap(Handler handler, Bitmap bitmap) {
		AvatarUploadThread uploadThread = new AvatarUploadThread(this, bitmap, handler);
		executor.execute(uploadThread);
	}
}
