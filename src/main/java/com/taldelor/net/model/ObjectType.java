/*
 * Lists the payload kinds a chat message or history record can carry.
 */
package com.taldelor.net.model;

/**
 * Kind of a chat message payload. The ordinal is the type byte on the wire and the MsgType of a
 * report.
 */
public enum ObjectType {
	EMT_TEXT, EMT_VOICEFILE_EX, EMT_PICEX, EMT_RICH_TEXT
}
