/*
 * Connects a fight session to native emulator netplay. MatchStatusAdapter and MatchDataAdapter
 * receive session events and data, and received data goes to native code through
 * EmuP2PDataDidReceived. outputDone passes len bytes of outputBuffer to FightController or
 * FightEngine, chosen by the session's loginType. Status changes reach the UI through postStatus
 * and the handler given to setHandler. exitP2P clears connected and stops the session.
 */
package com.evmemex.game.emulator;

import android.content.Context;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.callback.BytesCallback;
import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.session.FightSession;
import com.evmemex.game.activity.Emu51PKActivity;
import com.evmemex.game.utils.GameConfig;

public class EmuP2P {

	/**
	 * The flag is mirrored into native code by setFlag. onMatchBegin sets it to 1 for result code
	 * 0 and to 2 otherwise.
	 */
	private static int flag = 0;
	public static boolean matchReady = false;
	int sessionId;
	byte[] inputBuffer = new byte[512];
	byte[] outputBuffer = new byte[512];
	int sendOffset;
	int recvOffset;
	boolean connected;
	private byte[] dataBuffer = new byte[4096];
	int lastLenA = 0;
	int lastLenB;
	private int outputBudget;
	private int lastTick = 0;
	private Handler uiHandler = null;
	Context context;
	public FightSession match;
	private ProtocolListener matchStatusListener = new MatchStatusAdapter(this);
	private BytesCallback matchDataListener = new MatchDataAdapter(this);

	public EmuP2P(Context context, FightSession session) {
		this.context = context;
		match = session;
	}

	final native void EmuP2PDataDidReceived(byte[] data, int sequenceNumber, int isTransferable, int status);

	/**
	 * 模拟器P2P通信初始化
	 * 
	 * @return sessionId
	 */
	final native int EmuP2PInitJni(byte[] input, byte[] output, int type);

	public static native void EmuP2PSetJni(int flag);

	//等待界面就绪后发送状态消息
	final void postStatus(int message) {
		// Blocks the calling thread until hasResumed returns true. A status that comes after the
		// match screen is gone finds no handler and is dropped.
		while (!Emu51PKActivity.hasResumed()) { }

		Handler handler = uiHandler;
		if (handler != null)
			handler.sendEmptyMessage(message);
	}

	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int value) {
		flag = value;
		EmuP2PSetJni(value);
	}

	public void exitP2P() {
		connected = false;
		match.stop();
	}

	public BytesCallback getMatchDataListener() {
		return matchDataListener;
	}

	public ProtocolListener getMatchStatusListener() {
		return matchStatusListener;
	}

	/**
	 * Returns -1 once disconnected and 1 while connected.
	 */
	public int inputDone(int len) {
		return !connected ? -1 : 1;
	}

	public void outputDone(int len, int uptime, int v, int skip) {
		// outputBudget keeps the smaller of itself and skip, except that -1 or 0 are replaced by
		// skip. With budget 5 and skip 3 it becomes 3, budget 2 stays 2, and budget -1 becomes 3.
		outputBudget = outputBudget <= skip && outputBudget != -1 && outputBudget != 0 ? outputBudget : skip;

		// Once 20 or more units of uptime have passed, the trackers and budget go back to -1, so
		// MatchDataAdapter starts its maxima afresh. With lastTick 100, uptime 125 triggers the
		// reset and lastTick becomes 125.
		if (uptime - lastTick >= 20) {
			lastLenB = -1;
			lastLenA = -1;
			outputBudget = -1;
			lastTick = uptime;
		}

		Boolean result = false;

		// loginType 0 selects FightController and any other value FightEngine, each reset before
		// it is fed.
		if (match.loginType == 0) {
			FightController.reset();
			result = FightController.feed(outputBuffer, len);
		} else {
			FightEngine.reset();
			result = FightEngine.feed(outputBuffer, len);
		}

		if (result) {
			GameConfig.logger.println("outPutDone:" + len);
		} else {
			GameConfig.logger.println("OutPutDone Failed!!!");
		}
	}

	public void setHandler(Handler handler) {
		uiHandler = handler;
	}
}
