/*
 * Turns session events into emulator and UI actions. When a match begins, it sets the flag, resets
 * the offsets, marks the match connected, initializes native netplay, sends command 3 to the
 * emulator and opens the match activity. A disconnect, or the other player leaving, clears
 * connected and posts status 0 or 3 through EmuP2P.postStatus.
 */
package com.evmemex.game.emulator;

import android.content.Intent;

import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;
import com.evmemex.game.activity.Emu51PKActivity;
import com.evmemex.game.utils.GameConfig;

final class MatchStatusAdapter implements ProtocolListener {
	final EmuP2P p2p;

	MatchStatusAdapter(EmuP2P p2p) {
		this.p2p = p2p;
	}

	@Override
	public final void onDisconnect() {
		// Only a disconnect while connected posts status 0, so repeated disconnects post once. The
		// other-player exit callbacks post without this check.
		if (p2p.connected) {
			GameConfig.logger.println("mReceiveListener : onDisconnect");

			p2p.connected = false;
			p2p.postStatus(0);
		}
	}

	@Override
	public final void onOtherPlayerExitFromMatch(AccountPacket packet, int number) {
		GameConfig.logger.println("mReceiveListener : onOtherPlayerExitFromMatch");

		p2p.connected = false;
		// This callback and onOtherPlayerExitFromMatchByNetError both end the match with status 3.
		p2p.postStatus(3);
	}

	@Override
	public final void onMatchBegin(int code, String message) {
		// Result code 0 sets flag 1, and any other code sets flag 2.
		if (code == 0) {
			EmuP2P.setFlag(1);
		} else {
			EmuP2P.setFlag(2);
		}

		p2p.sendOffset = 0;
		p2p.recvOffset = 0;
		p2p.connected = true;

		// The offsets are reset and connected is set before native init, which receives both
		// 512-byte buffers and returns the session id.
		p2p.sessionId = p2p.EmuP2PInitJni(p2p.inputBuffer,
				p2p.outputBuffer, 0);
		EmuThread.getInstance().sendCommand(3);

		Intent intent = new Intent(p2p.context, Emu51PKActivity.class);
		p2p.context.startActivity(intent);
	}

	@Override
	public final void onOtherPlayerExitFromMatchByNetError(AccountPacket packet) {
		GameConfig.logger.println("mReceiveListener : onOtherPlayerExitFromMatchByNetError");

		p2p.connected = false;
		p2p.postStatus(3);
	}
}
