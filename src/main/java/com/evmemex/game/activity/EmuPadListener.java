/*
 * Forwards gamepad status to pad 0 of the emulator thread, after first calling the activity's
 * autoHide.
 */
package com.evmemex.game.activity;

import com.evmemex.game.bluetooth.StatusListener;
import com.evmemex.game.emulator.EmuThread;

final class EmuPadListener implements StatusListener
{
	final EmuActivity activity;
	
	EmuPadListener(EmuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onStatusChanged(int msg)
	{
		activity.autoHide();
		// Translate the gamepad's button bits into the emulator's pad bits
		int pad = 0;
		// Each of the eight low bits maps to one pad bit and higher bits are dropped; for example,
		// 0x11 gives 0x01 | 0x20 = 0x21.
		if ((msg & 0x10) != 0) pad |= 0x01;
		if ((msg & 0x20) != 0) pad |= 0x04;
		if ((msg & 0x40) != 0) pad |= 0x02;
		if ((msg & 0x80) != 0) pad |= 0x08;
		if ((msg & 0x04) != 0) pad |= 0x40;
		if ((msg & 0x08) != 0) pad |= 0x80;
		if ((msg & 0x02) != 0) pad |= 0x10;
		if ((msg & 0x01) != 0) pad |= 0x20;
		EmuThread.getInstance().setPadData(0, pad);
	}
}
