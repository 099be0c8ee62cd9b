/*
 * Turns a user info response into an AccountInfo: parse() delegates to parseUserInfo, which reads
 * the JSON string held in the outer "body" field.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.cn.quabezo.game.platform.sdk.protocol.ResponseProcessor;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.login.AccountInfo;

public final class PersonalInfoParser extends ResponseProcessor {
	
	private static AccountInfo parseUserInfo(final String response) {
		AccountInfo info = null;
		try {
			// An empty or null response yields null. If JSON parsing fails midway, the partly
			// filled AccountInfo is still returned.
			if(!TextUtils.isEmpty(response)) {
				info = new AccountInfo();
				final JSONObject jsonObject = new JSONObject(response);
				final String body = jsonObject.getString("body");
				final JSONObject bodyJsonObject = new JSONObject(body);
				info.setNickname(bodyJsonObject.optString("nikename"));
				info.setUsername(bodyJsonObject.optString("AccountID"));
				// Backslashes in headurl become slashes. The avatar picture is loaded only for a
				// non-empty path, prefixed with the service base, and gender defaults to 0 when
				// absent.
				info.setHeadUrl(bodyJsonObject.optString("headurl").replace("\\", "/"));
				if (!TextUtils.isEmpty(info.getHeadUrl())) {
					info.setAvatar(SdkUtils.loadCachedPicture("http://login.gameplatform.example:8082/tcs_01/"
							+ info.getHeadUrl()));
				}
				info.setGender(bodyJsonObject.optInt("gender"));
				info.setLocality(bodyJsonObject.optString("locality"));
			}
		} catch(final JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public final Object parse(final String s) {
		return parseUserInfo(s);
	}

}
