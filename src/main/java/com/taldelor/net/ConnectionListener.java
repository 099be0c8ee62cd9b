/*
 * Contract the connection threads call back into; ReceiveThread calls handlePacket for replies and
 * for the packets it gives up on in drainQueues.
 */
package com.taldelor.net;

/**
 * What the connection threads report to: packets to check before sending, packets received or
 * failed, and the user id the chat server gave at login.
 */
public interface ConnectionListener {
	public boolean canSend(Packet packet);

	public void handlePacket(Packet packet);

	public void onSendFailed(Packet packet);

	public void onLoggedIn(long userId);
}
