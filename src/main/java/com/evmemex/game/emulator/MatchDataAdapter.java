/*
 * Forwards each block of match data to native code and keeps running maxima of the sequence number
 * and transfer flag in EmuP2P, which outputDone resets to -1.
 */
package com.evmemex.game.emulator;

import com.cn.quabezo.game.platform.sdk.callback.BytesCallback;

final class MatchDataAdapter implements BytesCallback {
	final EmuP2P p2p;

	MatchDataAdapter(EmuP2P p2p) {
		this.p2p = p2p;
	}

	@Override
	public final void onData(byte[] dataBuffer, int recvLen,
			int sequenceNumber, int isTransferable) {
		p2p.lastLenA = p2p.lastLenA >= sequenceNumber ? p2p.lastLenA : sequenceNumber;
		p2p.lastLenB = p2p.lastLenB >= isTransferable ? p2p.lastLenB : isTransferable;

		// The native call takes, in order, the data, the received length, the sequence number and
		// the transfer flag.
		p2p.EmuP2PDataDidReceived(dataBuffer, recvLen, sequenceNumber, isTransferable);
	}
}
