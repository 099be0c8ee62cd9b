/*
 * Process-wide entry point for the local Wi-Fi fight mode. getInstance stores the latest Context
 * and, on its first call, creates the singleton and the shared FightRoomList kept in the static
 * roomList. start records the room id and opens WifiActivity; the game then pushes frame data
 * through feed, which sends over the room list's UDP client, and close sends a final account frame
 * before posting 31 to that client's callback. getInstance(Context) must run before get, start or
 * the static methods, which otherwise see null.
 */
package com.cn.quabezo.game.platform.sdk.fight.control;

import android.content.Context;
import android.content.Intent;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.fight.WifiActivity;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.net.FightRoomList;
import com.cn.quabezo.game.platform.sdk.fight.net.WifiClientUdp;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

public final class FightController {
	
	public static FightRoomList roomList;

	private static Context context;
	private String playerName;
	private int minPlayers = 2;
	private int maxPlayers = 2;
	
	public int roomId;
	/** Retry count handed to UDPJni.Send; set from InitParams.protocol by setProtocol */
	public int channel = 1;

	private static FightController instance = null;

	/**
	 * Every call replaces the stored Context, even after the singleton exists, so start always
	 * uses the most recent one.
	 */
	public static FightController getInstance(Context context) {
		FightController.context = context;
		if (instance == null) {
			instance = new FightController();
			roomList = new FightRoomList(context);
		}
		
		return instance;
	}

	public static FightController get() {
		return instance;
	}

	/** The room screen's engine is this controller itself */
	public static FightController getEngine() {
		return instance;
	}

	public void setProtocol(int protocol) {
		channel = protocol;
	}

	/**
	 * Returns maxPlayers, not a count of joined players; min and max are both 2 here.
	 */
	public int getPlayerCount() {
		return maxPlayers;
	}
	
	public void start(int roomId) {
		this.roomId = roomId;
		Intent intent = new Intent(context, WifiActivity.class);
		context.startActivity(intent);
	}
	
	public int getMinPlayers() {
		return minPlayers;
	}

	/**
	 * Keeps at most five characters, so "Alexander" becomes "Alexa"; FightRoomList.open uses the
	 * result as the hotspot name, and a null name throws at length().
	 */
	public void setPlayerName(String name) {
		playerName = name;
		if (playerName.length() > 5) {
			playerName = playerName.substring(0, 5);
		}
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public String getPlayerName() {
		return playerName;
	}
	
	/** Called once per frame with the game's data: sends only, never tears down */
	public static boolean feed(byte[] data, int size) {
        boolean ret = false;

        if (roomList.clientUdp != null) {
            // Channel byte 0 marks per-frame game data; the result is whatever send reports, or
            // false when no UDP client exists.
            ret = roomList.clientUdp.send((byte) 0, data,
                    size);
        } else {
            SdkConfig.log("[ IavaWifiAp ][ sendDataToAll ]WifiClientUdp is null");
        }

        return ret;
    }
	
	/** The game calls reset() before each feed; the LAN path keeps no per-frame state to reset */
	public static void reset() {
	}

	/** After close(): drops what the receive queue still holds */
	public static void clear() {
		if (roomList.clientUdp != null) {
			roomList.clientUdp.reset();
		}
	}

	/** The teardown, reached only from FightSession.stop() */
	public static void close() {
		FightRoomList list = roomList;
		// The busy flag is cleared even when there is no UDP client to notify.
		SdkConfig.busy = false;
		if (list.clientUdp != null) {
			WifiClientUdp clientUdp = list.clientUdp;
			// The account frame carries the player's seat in serverId and an empty session token.
			AccountPacket packet = new AccountPacket();
			packet.account = UserHolder.getUser().getAccount();
			packet.password = UserHolder.getUser().getPassword();
			packet.sessionToken = "";
			packet.serverId = clientUdp.callback.getClientSeat();

			byte[] data = packet.toBytes();
			// A four-byte field written with 0 comes first, then the packet, so a 20-byte packet
			// becomes a 24-byte frame.
			byte[] ds = new byte[data.length + 4];
			PacketUtil.writeInt(0, ds, 0);
			System.arraycopy(data, 0, ds, 4, data.length);
			// Channel byte 1 sets this closing frame apart from the channel 0 frames sent by feed.
			clientUdp.send((byte) 1, ds, ds.length);

			// 31 goes to the UDP client's callback only after the closing frame was sent.
			clientUdp.callback.post(31);
		}
	}
	
}
