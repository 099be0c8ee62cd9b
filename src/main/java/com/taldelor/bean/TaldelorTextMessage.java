/*
 * A message that carries text. text starts null and is set after construction, because the
 * constructor only passes the shared fields to TaldelorMessage.
 */
package com.taldelor.bean;

/**
 * A plain text message.
 */
public class TaldelorTextMessage extends TaldelorMessage {

	private String text;

	public TaldelorTextMessage(String messageID, long createTime,
			TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
