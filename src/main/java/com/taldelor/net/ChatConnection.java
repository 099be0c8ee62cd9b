/*
 * Connection skeleton: the final public methods login, logout, send and isOnline forward to the
 * abstract connect, disconnect, sendMessage and isConnected. As a ConnectionListener, canSend
 * forwards to prepareSend, and both received packets and failed sends go to dispatchResponse,
 * which must tell them apart. onLoggedIn stores the user id that getSelfUserId returns.
 */
package com.taldelor.net;

/**
 * A client's connection to the chat server, as the API sees it. Everything the connection threads
 * report comes back to dispatchResponse.
 */
public abstract class ChatConnection implements ConnectionListener {

	/**
	 * Zero until onLoggedIn runs; nothing here resets it on logout.
	 */
	private long selfUserId;

	public abstract void connect();

	public abstract void disconnect();

	public abstract void closeConnection();

	public abstract void sendMessage(Packet request);

	public abstract void dispatchResponse(Packet response);

	public abstract boolean prepareSend(Packet request);

	public abstract boolean isConnected();

	public abstract long getLastTime();

	public abstract void setLastTime(long value);

	public final void login() {
		connect();
	}

	public final void logout() {
		disconnect();
	}

	public final void send(Packet request) {
		sendMessage(request);
	}

	public final boolean isOnline() {
		return isConnected();
	}

	public final long getSelfUserId() {
		return selfUserId;
	}

	@Override
	public final boolean canSend(Packet packet) {
		return prepareSend(packet);
	}

	@Override
	public final void handlePacket(Packet packet) {
		dispatchResponse(packet);
	}

	/**
	 * A failed send reaches the same dispatchResponse as a reply, so implementations handle both
	 * on one path.
	 */
	@Override
	public final void onSendFailed(Packet packet) {
		dispatchResponse(packet);
	}

	@Override
	public final void onLoggedIn(long userId) {
		selfUserId = userId;
	}
}
