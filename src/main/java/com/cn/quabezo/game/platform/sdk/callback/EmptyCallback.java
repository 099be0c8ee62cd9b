/*
 * Marker interface with no methods; implementers only take on the type.
 */
package com.cn.quabezo.game.platform.sdk.callback;

public interface EmptyCallback {
}
