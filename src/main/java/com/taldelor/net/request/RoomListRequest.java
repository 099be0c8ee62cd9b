/*
 * Fetches a page of rooms. setOffset sets the one form field, and parseResponse turns each JSON
 * entry into a TaldelorRoom. The rooms and a result code then go to onRoomListResult, which
 * subclasses override because the base version does nothing.
 */
package com.taldelor.net.request;

import com.taldelor.bean.TaldelorRoom;
import com.taldelor.utils.ByteUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of the room list from an offset.
 */
public class RoomListRequest extends ApiRequest {

	public RoomListRequest() {
		super("RoomList");
	}

	public final void setOffset(int offset) {
		// setParam replaces any earlier Offset, so calling this twice sends only the last value.
		setParam("Offset", String.valueOf(offset));
	}

	public void onRoomListResult(List rooms, int code) {
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final boolean parseResponse(InputStream in, long length) {
		List rooms = new ArrayList();
		int code;
		try {
			JSONObject json = new JSONObject(ByteUtil.readStreamAsString(in));
			// resultOf maps the status: 200 gives 0, and 404 gives 9999.
			code = resultOf(json.getInt("status"));
			// A missing or non-array list gives null, and the loop then adds nothing.
			JSONArray list = json.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				// RoomID is required, and getLong throws when it is absent. The other fields fall
				// back to an empty string or 0 through the opt getters.
				TaldelorRoom room = new TaldelorRoom(o.getLong("RoomID"));
				room.setRoomName(o.optString("RoomName"));
				room.setIcon(o.optString("Icon"));
				room.setCurUerCount(o.optInt("UserCount"));
				room.setUserLimit(o.optInt("UserLimit"));
				rooms.add(room);
			}
		} catch (Exception e) {
			// Rooms parsed before the failure still go to onRoomListResult, with code 9999.
			e.printStackTrace();
			code = 9999;
		}
		onRoomListResult(rooms, code);
		return true;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(int code) {
		// A failed request gives an empty list, with code 5 for an HTTP status or 9999 for -100.
		onRoomListResult(new ArrayList(), code > 0 ? 5 : 9999);
	}
}
