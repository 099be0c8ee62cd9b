/*
 * Message subtype that carries an image's download URL, its full bytes and a thumbnail. The
 * sender, target and timestamps are kept by TaldelorMessage.
 */
package com.taldelor.bean;

import com.taldelor.utils.ImageUtils;

/**
 * 图片消息类，用于获取图片相关信息
 */
public class TaldelorImageMessage extends TaldelorMessage {

	private String downloadUrl;
	private byte[] imageData;
	private byte[] thumbnailData;

	public TaldelorImageMessage(String messageID, long createTime,
			TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public byte[] getThumbnailData() {
		return thumbnailData;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
		// Setting the image always rebuilds the thumbnail through ImageUtils.makeThumbnail, which
		// replaces any thumbnail set earlier. To keep a custom thumbnail, call setThumbnailData
		// after this.
		this.thumbnailData = ImageUtils.makeThumbnail(this.imageData);
	}

	/**
	 * 设置图片的缩略图
	 */
	public void setThumbnailData(byte[] thumbnailData) {
		this.thumbnailData = thumbnailData;
	}

	@Override
	public final String toString() {
		// Prints only the download URL, not the inherited fields. Being final, subclasses cannot
		// change it.
		return "TaldelorImageMessage [, downloadUrl=" + downloadUrl + "]";
	}

}
