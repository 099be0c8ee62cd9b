/*
 * Parses a server reply into an RtnResult, reading rtnCode and rtnMsg from the JSON string in the
 * outer "body" field.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.cn.quabezo.game.platform.sdk.protocol.ResponseProcessor;

public final class RtnResultParser extends ResponseProcessor {
	
	private static RtnResult parseResult(String response) {
		// A result object is always returned. Both fields stay null for an empty response or a
		// parse failure, and become empty strings when the keys are missing.
		final RtnResult result = new RtnResult();
		try {
			if(!TextUtils.isEmpty(response)) {
				final JSONObject jsonObject = new JSONObject(response);
				final String body = jsonObject.getString("body");
				final JSONObject bodyJsonObject = new JSONObject(body);
				result.setRtnCode(bodyJsonObject.optString("rtnCode"));
				result.setRtnMsg(bodyJsonObject.optString("rtnMsg"));
			}
		} catch(final JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final Object parse(String s) {
		return parseResult(s);
	}

}
