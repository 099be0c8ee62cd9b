/*
 * TCP client session that reads one WifiMessage per call and passes it to its WifiClientControl's
 * dispatch. A read error, a null object or an object that is not a WifiMessage returns false,
 * which stops the receive thread and closes the socket.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.net.Socket;

public final class WifiClientSession extends SocketSession {

	public WifiClientControl owner;

	public WifiClientSession(WifiClientControl owner, Socket socket) {
		super(socket);
		this.owner = owner;
		this.socketType = 1;
	}

	public final boolean onReceive(ObjectInputStream input) {
		if (input == null) {
			return false;
		}
		try {
			WifiMessage msg = (WifiMessage) input.readObject();
			if (msg == null) {
				return false;
			}
			this.owner.dispatch(msg);
		} catch (OptionalDataException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
