package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

/**
 * Callbacks for acknowledgements, incoming packets with their byte length, and status codes with
 * messages.
 */
public interface SocketListener {
    void onAck(Object sender, int code, int type);

    void onPacket(Object sender, int code, String message, int type, byte[] data, int length);

    void onStatus(int code, String message, int type);
}
