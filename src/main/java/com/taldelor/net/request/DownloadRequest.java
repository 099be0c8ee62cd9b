/*
 * Saves an HTTP response body to a local file. The constructor fixes the target path, and
 * parseResponse copies the stream there and reports the size to the listener. Every outcome ends
 * as a result code set on the future attached to the request.
 */
package com.taldelor.net.request;

import com.taldelor.TaldelorProgressListener;
import com.taldelor.utils.ByteUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads a file the server holds (its URL under the HTTP domain) to savePath. The future's code
 * is 0 once the file is written.
 */
public class DownloadRequest extends ApiRequest {
	private File file;
	private TaldelorProgressListener listener;

	public DownloadRequest(String appKey, String username, String url, String savePath,
			TaldelorProgressListener listener) throws IOException {
		super(url);
		// A null path fails at construction, before any request is queued.
		if (savePath == null)
			throw new IOException("savePath is null");
		this.file = new File(savePath);
		this.listener = listener;
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final boolean parseResponse(InputStream in, long length) {
		try {
			// Any IOException while copying lands in the catch and sets code 5.
			ByteUtil.copyStreamToFile(in, file);
			if (listener != null)
				listener.onProgress(file.length(), length);
			setCode(0);
		} catch (IOException e) {
			e.printStackTrace();
			setCode(5);
		}
		// Returns true on both paths; the outcome travels only through the future's code.
		return true;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(int code) {
		// A positive HTTP status such as 404 gives 5; -100, or any value of 0 or less, gives 9999.
		setCode(code > 0 ? 5 : 9999);
	}

	private void setCode(int code) {
		// Locks on this request while writing. setFuture must have run first, or getResult returns
		// null and the call throws NullPointerException.
		synchronized (this) {
			getResult().setCode(code);
		}
	}
}
