/*
 * Turns a server reply into a status message. The reply is JSON whose "body" field holds a second
 * JSON text, and a numeric code from that inner object picks a fixed string. parse only forwards
 * to parseResponse, and statusMessage is a pure lookup. A JSON error or an unknown code yields
 * null.
 */
package com.cn.quabezo.game.platform.sdk.message;

import android.text.TextUtils;

import com.cn.quabezo.game.platform.sdk.protocol.ResponseProcessor;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageParser extends ResponseProcessor {

	/**
	 * Null or empty input returns null. Example: body {"errno":0,"status":9} gives
	 * statusMessage(9); body {"errno":12} gives statusMessage(12), and status is ignored.
	 */
	private static String parseResponse(String result) {

		String mesage = null;

		try {
			SdkConfig.log("\u72b6\u6001\u8fd4\u56deresult:" + result);

			if (!TextUtils.isEmpty(result)) {

				JSONObject object = new JSONObject(result);

				// A missing "body" throws here and ends in a null result.
				String data = object.getString("body");

				object = new JSONObject(data);

				// optInt gives 0 when errno is absent or not numeric, so such a body takes the
				// status branch.
				int errno = object.optInt("errno");

				SdkConfig.log("error\uff1a" + errno);

				if (errno == 0) {

					errno = object.optInt("status");

					mesage = statusMessage(errno);
				} else {

					mesage = statusMessage(errno);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mesage;
	}

	/**
	 * Codes without a case, such as 3 to 7, 17, anything above 19 or a negative value, return
	 * null.
	 */
	private static String statusMessage(int status) {

		String result = null;

		switch (status) {

		/** 登陆 **/
		case 0:
			result = "\u5931\u8d25\uff01";
			break;

		case 1:
			result = "\u673a\u5668\u7801\u4e0d\u80fd\u4e3a\u7a7a!";
			break;

		case 2:
			result = "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a!";
			break;

		case 8:
			result = "sessionid\u4e0d\u80fd\u4e3a\u7a7a!";
			break;
		case 9:
			result = "sessionid\u8fc7\u671f!";
			break;
		case 10:
			result = "\u6e38\u620fID\u4e0d\u80fd\u4e3a\u7a7a!";
			break;
		/** 修改密码 **/
		case 11:
			result = "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			break;
		case 12:
			result = "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01";
			break;
		case 13:
			result = "\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			break;
		case 14:
			result = "\u65b0\u5bc6\u7801\u7684\u957f\u5ea6\u4e0d\u7b26\u5408\u8981\u6c42 \uff084-20\uff09\uff01";
			break;
		/** 昵称修改 **/
		case 15:
			result = "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			break;
		case 16:
			result = "\u6635\u79f0\u5df2\u5b58\u5728\uff01";
			break;
		/** 设置密保邮箱 **/
		case 18:
			result = " \u6ce8\u518c\u65f6\uff0c\u4f60\u6ca1\u6709\u586b\u5199\u627e\u56de\u5bc6\u7801\u7684\u90ae\u7bb1\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff01";
			break;

		case 19:
			result = " \u4e0e\u60a8\u6ce8\u518c\u65f6\u586b\u5199\u7684\u90ae\u7bb1\u4e0d\u7b26!";
			break;

		}

		return result;

	}

	@Override
	public final Object parse(String result) {
		return parseResponse(result);
	}

}
