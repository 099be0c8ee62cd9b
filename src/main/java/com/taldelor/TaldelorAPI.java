/*
 * Everything a client does for one user goes through this interface, handed out by
 * Taldelor.makeTaldelorAPIForUser. Listeners come in four kinds, each with add, remove and
 * removeAll. Login, room, mic and send calls return nothing, so their outcome can only reach the
 * caller through those listeners, while queries, downloads, profile edits and reports return a
 * TaldelorRequestFuture.
 */
package com.taldelor;

import android.graphics.Bitmap;

import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.net.TaldelorRequestFuture;

import java.io.IOException;

/**
 * One user's voice and chat session. Results come to the registered listeners on the thread that
 * called Taldelor.init.
 */
public interface TaldelorAPI {
	public void addChatListener(TaldelorChatListener listener);

	public void addLoginListener(TaldelorLoginListener listener);

	public void addRoomListener(TaldelorRoomListener listener);

	public void addUserListener(TaldelorUserListener listener);

	/**
	 * Unlike the other requests, it can throw IOException at the call itself, before any future is
	 * returned.
	 */
	public TaldelorRequestFuture downloadRes(String downloadUrl, String savePath,
			TaldelorProgressListener listener) throws IOException;

	public void enterRoom(TaldelorRoom room);

	public String getAppKey();

	public TaldelorRequestFuture getHistoryMessage(TaldelorTargetable target, long startId,
			int count, boolean forward);

	public TaldelorRequestFuture getRoomList(int pageNum);

	public void getRoomUserList(TaldelorRoom room, int pageNum);

	public TaldelorRequestFuture getUserInfo(TaldelorUser user);

	/**
	 * Returns Object, so the caller casts the value stored under key.
	 */
	public Object getUserState(String key);

	public String getUsername();

	public boolean isOnline();

	public void leaveRoom(TaldelorRoom room);

	public void login();

	public void logout();

	public TaldelorRequestFuture modifyUserInfo(TaldelorUser user, Bitmap bitmap);

	public void releaseMic(TaldelorRoom room);

	public void removeAllChatListener();

	public void removeAllLoginListener();

	public void removeAllRoomListener();

	public void removeAllUserListener();

	public void removeChatListener(TaldelorChatListener listener);

	public void removeLoginListener(TaldelorLoginListener listener);

	public void removeRoomListener(TaldelorRoomListener listener);

	public void removeUserListener(TaldelorUserListener listener);

	public TaldelorRequestFuture report(TaldelorUser user, int type, String content,
			TaldelorMessage message);

	public void requestMic(TaldelorRoom room);

	public void sendMessageToTarget(TaldelorMessage message);

	public void sendVoice(TaldelorRoom room, byte[] data, int offset, int length, long duration);
}
