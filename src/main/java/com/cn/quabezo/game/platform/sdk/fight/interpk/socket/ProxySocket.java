/*
 * Abstract channel: subclasses implement connect, send and close. This base keeps the closed and
 * encryptEnabled flags. reopen only clears closed and does not reconnect.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

/**
 * The relay channel of a match: TCP (ProxyTcpChannel) or a UDP tunnel (UdpProxy).
 */
public abstract class ProxySocket {
    public GameControl control;
    public boolean closed = false;
    /**
     * True in the message phase (ciphered packets); cleared when the match's raw game frames start.
     */
    public boolean encryptEnabled = true;

    public ProxySocket(GameControl control) {
        this.control = control;
    }

    /**
     * tSocketId empty: a plain socket to host:port.
     */
    public abstract int connect(String tSocketId, String host, int port);

    public abstract int send(byte[] data, int len);

    public abstract void close();

    public void reopen() {
        closed = false;
    }

    /**
     * Nothing here sets encryptEnabled back to true; only a new instance starts with it on.
     */
    public void disableEncryption() {
        encryptEnabled = false;
    }
}
