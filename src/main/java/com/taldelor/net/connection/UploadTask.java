/*
 * Holds one voice message and its callback as a single item that VoiceUploader.upload puts on its
 * queue.
 */
package com.taldelor.net.connection;

import com.taldelor.bean.TaldelorVoiceMessage;

final class UploadTask {

	private TaldelorVoiceMessage message;
	private UploadCallback callback;
	private VoiceUploader owner;

	public UploadTask(VoiceUploader voiceUploader,TaldelorVoiceMessage message, UploadCallback callback) {
		this.message = message;
		this.callback = callback;
	}

	
}
