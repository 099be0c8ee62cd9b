package com.taldelor.media;

import com.taldelor.TaldelorAPI;
import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;

import java.io.InputStream;
import java.util.List;

/**
 * Room-bound recorder that reacts to microphone events for its room. A successful mic grant for
 * this app key and user starts a fresh inner TaldelorRecoder, and a release for the same room and
 * user stops it. The outer object never runs its own thread: startRecord and stopRecorder are
 * overridden to drive the inner one, which reports to this object's empty record callbacks.
 */
final public class RoomRecorder extends TaldelorRecoder implements TaldelorRoomListener, TaldelorRecordListener {

	private TaldelorRoom room;
	private TaldelorAPI api;
	/** The recording of the current mic grant: a thread runs once, so each grant takes a new one. */
	private TaldelorRecoder recorder;
	
	/**
	 * Registers with the API at once, so room events can arrive as soon as the object exists.
	 */
	private RoomRecorder(TaldelorAPI api, TaldelorRoom room) {
		super(0, 0);
		this.room = room;
		this.api = api;
		api.addRoomListener(this);
		setListener(this);
	}

	private void releaseMicrophone() {
		// Only asks the API; recording stops when onReleaseMic reports the release back.
		api.releaseMic(room);
	}
	
	private void stopRecording() {
		stopRecorder();
	}

	final public void onEnterRoom(String appKey, String username, TaldelorRoom room, long timestamp,
			int result) {
	}

	final public void onGetRoomList(String appKey, String username, int result, List rooms,
			int count) {
	}

	final public void onGetRoomUserList(String appKey, String username, TaldelorRoom room, int result,
			List userlist, int count) {
	}

	final public void onLeaveRoom(String appKey, String username, TaldelorRoom room, int result) {
	}

	final public void onReceiveVoice(String appKey, String username, TaldelorRoom room,
			TaldelorUser user, InputStream input) {
	}

	final public void onRecoderStop(TaldelorRecoder recoder, Exception e) {
	}

	final public void onRecoding(TaldelorRecoder recoder, byte[] data, int offset,
			int samples, long ms) {
	}

	final public void onReleaseMic(String appKey, String username, TaldelorRoom room, int result) {
		// Unlike onRequestMic, the result code is not checked, so any matching release stops
		// recording.
		if (this.room.equals(room) && api.getAppKey().equals(appKey) && api.getUsername().equals(username)) {
			stopRecorder();
		}
	}

	final public void onRequestMic(String appKey, String username, TaldelorRoom room, int result) {
		// Starts only on result 0 for this room, app key and current user.
		if (this.room.equals(room) && api.getAppKey().equals(appKey) && api.getUsername().equals(username) && result == 0) {
			startRecord();
		}
	}

	final public synchronized void startRecord() {
		recorder = new TaldelorRecoder(0, 0);
		recorder.setListener(this);
		// The limit comes from this outer object, so setMaxLength on it governs every grant.
		recorder.setMaxLength(getMaxLength());
		recorder.startRecord();
	}
	
	final public synchronized void stopRecorder() {
		// Null until the first grant; otherwise it blocks until the inner thread ends, because the
		// one-argument stop joins.
		if (recorder != null)
			recorder.stopRecorder();
	}
	
	final public void onRocoderStart(TaldelorRecoder recoder) {
	}
}
