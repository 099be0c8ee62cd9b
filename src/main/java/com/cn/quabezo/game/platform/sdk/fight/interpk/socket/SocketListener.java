/*
 * Callbacks for tunnel events: acknowledgements, received packets with source address and length,
 * and status changes.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

public interface SocketListener {
    void onAck(Object source, int tunnelId, int state);

    void onPacket(Object source, int tunnelId, String ip, int port, byte[] data, int length);

    void onStatus(int tunnelId, String ip, int port);
}
