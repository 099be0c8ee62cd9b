/*
 * Client side of the room protocol. connect clears the seat slots and starts a TcpConnectTask that
 * creates the session, and sendMessage writes through that session. Messages read by
 * WifiClientSession arrive in dispatch, which records joins and leaves in the slots array by seat
 * and forwards most types to the owning FightRoomList's handler, where WifiMessageHandler acts on
 * them. Type 27 assigns this player's seat.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;

public final class WifiClientControl {

	/** TCP客户端 */
	WifiClientSession session;

	public FightRoomList owner;

	public boolean wasConnected = false;

	/** 存放接收到的所有信息 */
	private WifiMessage[] slots = null;

	/** 玩家编号 **/
	public int seat = 0;

	public WifiClientControl(FightRoomList owner, boolean wasConnected) {
		this.owner = owner;
		this.wasConnected = wasConnected;
		// One slot per seat, sized from FightController's max players, so
		// FightController.getInstance must already have run.
		this.slots = new WifiMessage[FightController
				.get().getMaxPlayers()];
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = null;
		}
	}

	private void setSlot(int i, WifiMessage msg) {
		// Out-of-range seats are ignored, so a bad seat from the peer cannot throw.
		if ((i >= 0) && (i < this.slots.length)) {
			this.slots[i] = msg;
		}
	}

	private void clearSlots() {
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = null;
		}
	}

	private void postToHandler(int msg, WifiMessage obj) {
		Handler handler = this.owner.handler;
		if (handler != null) {
			if (obj == null) {
				handler.sendEmptyMessage(msg);
			} else {
				// Messages with a payload carry the WifiMessage as obj, which the activity's
				// handlers read.
				handler.sendMessage(handler.obtainMessage(msg, obj));
			}
		}
	}

	public final void shutdown() {
		if (this.session != null) {
			SdkConfig.log("[ WifiClientControl ][ shutDownClient ] socketType = 1, seatIndex = "
					+ this.session.seatIndex);
			this.session.close();
		}
		this.session = null;
		clearSlots();
	}

	public final void connect(String ip) {
		clearSlots();
		new Thread(new TcpConnectTask(this, ip)).start();
	}

	public final boolean sendMessage(WifiMessage msg) {
		boolean ret = false;
		if ((msg != null) && (this.session != null)) {
			ret = this.session.write(msg);
		}
		return ret;
	}

	public final void dispatch(WifiMessage msg) {
		int type = msg.type;
		switch (type) {
		case 16:
			// 进入房间
			setSlot(msg.getSeat(), msg);
			postToHandler(type, msg);
			break;

		case 17:
			// 离开房间
			postToHandler(type, msg);
			if (this.owner.isServerRunning()) {
				// On the host, a leave also posts 22, which disables the start button.
				postToHandler(22, null);
			}
			setSlot(msg.getSeat(), null);
			break;

		case 18:
			postToHandler(type, null);
			break;

		case 19:
			postToHandler(type, null);
			break;

		case 20:
			// 玩家已准备
			postToHandler(type, msg);
			break;

		case 21:
			postToHandler(type, msg);
			break;

		case 23:
			// 开始游戏
			postToHandler(type, null);
			break;

		case 27:
			// The seat set here is what FightController.close sends as serverId, and it also
			// becomes the session's seatIndex for logs.
			this.seat = msg.getSeat();
			WifiClientSession client = this.session;
			int seatIndex = this.seat;
			client.seatIndex = seatIndex;

			SdkConfig.log("[ TCPSocketBass ][ setSeatIndex ] socketType = "
					+ client.socketType + ", seatIndex = " + seatIndex);

			break;

		default:
			break;
		}

	}
}
