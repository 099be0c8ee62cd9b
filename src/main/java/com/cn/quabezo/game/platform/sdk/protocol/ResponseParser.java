/*
 * Turns a JSON response body into a result object.
 */
package com.cn.quabezo.game.platform.sdk.protocol;

public interface ResponseParser {
	/**
	 * 解析返回对象
	 */
	public abstract Object parse(String jsonBody);

}
