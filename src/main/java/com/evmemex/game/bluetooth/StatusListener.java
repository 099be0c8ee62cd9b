/*
 * Callback for gamepad key events; GamepadSession passes each decoded 12-bit key code as status.
 */
package com.evmemex.game.bluetooth;

/** 状态发生改变时（游戏手柄按键操作）需要通知应用程序的对象接口 */
public interface StatusListener {
	public abstract void onStatusChanged(final int status);
}
