/*
 * Abstract base for messages that holds an ID, a creation time, a sender and a target such as a
 * user or room. The constructor sets all of these, and subclasses add their payloads. The record
 * ID is set separately through its own setter.
 */
package com.taldelor.bean;

/**
 * 消息类，用于获取消息相关信息
 */
public abstract class TaldelorMessage {

	private long createTime;
	private String messageId;
	/**
	 * The constructor does not assign this, so it stays 0 until setRecordID is called.
	 */
	private long recordId;
	private TaldelorUser sender;
	private TaldelorTargetable target;

	public TaldelorMessage(String messageID, long createTime,
			TaldelorTargetable target, TaldelorUser sender) {
		this.messageId = messageID;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getMessageID() {
		return messageId;
	}

	public long getRecordID() {
		return recordId;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public TaldelorTargetable getTarget() {
		return target;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setMessageID(String messageID) {
		this.messageId = messageID;
	}

	public void setRecordID(long recordID) {
		this.recordId = recordID;
	}

	public void setSender(TaldelorUser sender) {
		this.sender = sender;
	}

	public void setTarget(TaldelorTargetable target) {
		this.target = target;
	}

	@Override
	public String toString() {
		// Target and sender are appended through their own toString, and an absent one prints as
		// "null". The record ID is not included.
		final StringBuilder builder = new StringBuilder();
		builder.append("TaldelorMessage [messageID=").append(messageId);
		builder.append(", createTime=").append(createTime);
		builder.append(", target=").append(target);
		builder.append(", sender=").append(sender).append("]");
		return builder.toString();
	}

}
