/*
 * A protocol base that can feed its last stored server reply to any parser.
 */
package com.cn.quabezo.game.platform.sdk.protocol;

public abstract class ResponseProcessor extends BaseProtocol implements
		ResponseParser {

	public final Object parseWith(ResponseParser parser) {
		return parser.parse(getResponse());
	}

}
