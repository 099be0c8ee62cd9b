/*
 * Callback that receives a byte range from a buffer together with a total count.
 */
package com.cn.quabezo.game.platform.sdk.callback;

public interface BytesCallback {

	void onData(byte[] buf, int offset, int len, int total);
}
