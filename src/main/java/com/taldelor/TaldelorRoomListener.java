/*
 * Callbacks for room activity, each tagged with the reporting session's app key and username; the
 * client notifiers call them on every listener in roomListeners.
 */
package com.taldelor;

import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;

import java.io.InputStream;
import java.util.List;

/**
 * Told of room events: entering and leaving, room and user lists, the mic, and voice from others.
 */
public interface TaldelorRoomListener {
	/**
	 * EnterRoomFailedNotifier calls this with value 0L and code 5; EnterRoomNotifier passes the
	 * enter-room response's value and its own code.
	 */
	public void onEnterRoom(String appKey, String username, TaldelorRoom room, long value, int code);

	public void onGetRoomList(String appKey, String username, int page, List rooms, int code);

	public void onGetRoomUserList(String appKey, String username, TaldelorRoom room, int page,
			List users, int code);

	public void onLeaveRoom(String appKey, String username, TaldelorRoom room, int code);

	/**
	 * voice is the stream the listener reads the sender's audio from.
	 */
	public void onReceiveVoice(String appKey, String username, TaldelorRoom room,
			TaldelorUser sender, InputStream voice);

	public void onReleaseMic(String appKey, String username, TaldelorRoom room, int code);

	public void onRequestMic(String appKey, String username, TaldelorRoom room, int code);
}
