/*
 * Fetches a room's message history and turns each JSON record into a message object.
 * setRequestParams stores the target and adds RoomID, StartID and Count. parseResponse reads the
 * status and the list, then hands the messages and a result code to onHistory. Subclasses override
 * onHistory to receive the result, because the base version does nothing.
 */
package com.taldelor.net.request;

import com.taldelor.absl.AbsBundle;
import com.taldelor.absl.AbsContext;
import com.taldelor.bean.TaldelorImageMessage;
import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.bean.TaldelorTextMessage;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.bean.TaldelorVoiceMessage;
import com.taldelor.net.model.ObjectType;
import com.taldelor.utils.ByteUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a room's message history from startId, count records. Each record carries the fields a
 * report names: MsgID, MsgType, ObjectId (the sender), Msg (text or download URL), CreateTime.
 */
public class HistoryRequest extends ApiRequest {
	/**
	 * Set by setRequestParams and used as the target of every parsed message, so that method must
	 * run before parseResponse.
	 */
	private TaldelorTargetable target;

	public HistoryRequest() {
		super("History");
	}

	public final void setRequestParams(AbsContext context, TaldelorTargetable target, long startId,
			int count, AbsBundle bundle) {
		this.target = target;
		// The target is cast to TaldelorRoom, so a target of any other type throws
		// ClassCastException here.
		addParam("RoomID", ((TaldelorRoom) target).getRoomID());
		addParam("StartID", startId);
		addParam("Count", count);
	}

	/**
	 * Called exactly once per request, from parseResponse or onProgress.
	 */
	public void onHistory(ArrayList messages, int code) {
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final boolean parseResponse(InputStream in, long length) {
		ArrayList messages = new ArrayList();
		int code;
		try {
			JSONObject json = new JSONObject(ByteUtil.readStreamAsString(in));
			// The status goes through resultOf; 500, for example, gives 9.
			code = resultOf(json.getInt("status"));
			// optJSONArray gives null when list is missing or not an array. The loop then adds
			// nothing, while the code from the status still stands.
			JSONArray list = json.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				// getString throws when ObjectId is absent, which ends parsing through the catch.
				TaldelorUser sender = new TaldelorUser(o.getString("ObjectId"));
				// Each message gets a fresh random id; the server's MsgID is kept separately as
				// the record id.
				String id = UUID.randomUUID().toString();
				// optLong returns 0 when CreateTime is absent.
				long time = o.optLong("CreateTime");
				TaldelorMessage m;
				int type = o.getInt("MsgType");
				// MsgType is compared with ObjectType ordinals: 0 is text, 1 voice and 2 image.
				// For voice and image, Msg holds a download URL.
				if (type == ObjectType.EMT_TEXT.ordinal()) {
					m = new TaldelorTextMessage(id, time, target, sender);
					((TaldelorTextMessage) m).setText(o.getString("Msg"));
				} else if (type == ObjectType.EMT_VOICEFILE_EX.ordinal()) {
					m = new TaldelorVoiceMessage(id, time, target, sender);
					((TaldelorVoiceMessage) m).setDownloadUrl(o.getString("Msg"));
				} else if (type == ObjectType.EMT_PICEX.ordinal()) {
					m = new TaldelorImageMessage(id, time, target, sender);
					((TaldelorImageMessage) m).setDownloadUrl(o.getString("Msg"));
				} else {
					// Rich text (3) and any unknown type are skipped without failing the list.
					continue;
				}
				// getLong throws when MsgID is missing. The messages parsed before it are still
				// passed on, but with code 9999.
				m.setRecordID(o.getLong("MsgID"));
				messages.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 9999;
		}
		// Reached on both success and failure, so onHistory always gets a list, possibly partial
		// or empty.
		onHistory(messages, code);
		return true;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(int code) {
		// A failed request gives an empty list, with code 5 for an HTTP status or 9999 for -100.
		onHistory(new ArrayList(), code > 0 ? 5 : 9999);
	}
}
