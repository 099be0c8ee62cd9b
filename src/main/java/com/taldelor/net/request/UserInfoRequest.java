/*
 * Fetches one user's profile and writes it into a TaldelorUser. setUser keeps the object and sends
 * its name as the UserName field. parseResponse fills that same object on success and passes it,
 * with a result code, to onUserInfo, which subclasses override.
 */
package com.taldelor.net.request;

import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.bean.TaldelorSex;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.utils.ByteUtil;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads a user's profile: the fields ModifyUser writes (Name, Sex, headPic) and the user id.
 */
public class UserInfoRequest extends ApiRequest {
	private AbsHttpQueue httpQueue;
	/**
	 * Filled in place by parseResponse, so the caller's own object receives the profile.
	 */
	private TaldelorUser user;

	public UserInfoRequest(AbsHttpQueue httpQueue) {
		super("UserInfo");
		this.httpQueue = httpQueue;
	}

	public final void setUser(TaldelorUser user) {
		this.user = user;
		// Must run before the request is sent and before parseResponse writes to the object; a
		// null user throws here.
		setParam("UserName", user.getUsername());
	}

	public void onUserInfo(TaldelorUser user, int code) {
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final boolean parseResponse(InputStream in, long length) {
		int code;
		try {
			JSONObject json = new JSONObject(ByteUtil.readStreamAsString(in));
			code = resultOf(json.getInt("status"));
			// Fields are copied only on success; otherwise the user passes through unchanged.
			if (code == 0) {
				user.setNickName(json.optString("Name"));
				// Sex indexes TaldelorSex by ordinal. A missing Sex gives 0 and picks the first
				// constant, while an out-of-range value throws and ends as 9999.
				user.setSex(TaldelorSex.values()[json.optInt("Sex")]);
				user.setUserIcon(json.optString("headPic"));
				user.setUserID(json.optLong("UserID"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 9999;
		}
		// Called on both paths; after a mid-copy exception, the user may hold some new fields
		// alongside the 9999 code.
		onUserInfo(user, code);
		return true;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onProgress(int code) {
		// A failed request gives code 5 for an HTTP status or 9999 for -100, with the user left
		// unchanged.
		onUserInfo(user, code > 0 ? 5 : 9999);
	}
}
