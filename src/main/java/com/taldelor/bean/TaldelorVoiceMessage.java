/*
 * Message subtype for voice that holds a download URL, a duration and the audio as a
 * ByteArrayOutputStream. The setter stores the stream by reference and the getter returns that
 * same object. As a result, bytes written through the returned stream change the message's own
 * audio data.
 */
package com.taldelor.bean;

import java.io.ByteArrayOutputStream;

/**
 * 语音消息类，用于获取语音相关信息
 */
public class TaldelorVoiceMessage extends TaldelorMessage {

	private String downloadUrl;
	private long duration;
	private ByteArrayOutputStream voiceData;

	public TaldelorVoiceMessage(String messageID, long createTime,
			TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getDuration() {
		return duration;
	}

	public ByteArrayOutputStream getVoiceData() {
		return voiceData;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 设置音频的时长
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setVoiceData(ByteArrayOutputStream voiceData) {
		this.voiceData = voiceData;
	}

}
