/*
 * Serializable holder that pairs raw image bytes with a string ID. The setters store the given
 * array reference, and the getters return that same reference.
 */
package com.taldelor.bean;

import java.io.Serializable;

/**
 * 图片类，用于获取图片相关信息
 */
@SuppressWarnings("serial")
public class TaldelorImage implements Serializable {

	private byte[] imageData;

	private String imageId;

	public byte[] getImageData() {
		return imageData;
	}

	public String getImageID() {
		return imageId;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setImageID(String imgId) {
		this.imageId = imgId;
	}

}
