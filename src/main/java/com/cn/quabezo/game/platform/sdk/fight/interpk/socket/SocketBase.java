/*
 * Wraps one TCP connection of type 1 (login) or 2 (gate) for GameControl. connect hands the work
 * to a ReceiveRunnable thread, send encrypts and writes packets and refreshes the NetworkMonitor,
 * and close stops the reader and releases the streams and the monitor. The reader thread fills in
 * socket, input, output and monitor.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketBase {
    NetworkMonitor monitor = null;
    int type = 0;
    Socket socket = null;
    InputStream input = null;
    OutputStream output = null;
    GameControl owner;
    private ReceiveRunnable receiver = null;
    String name = "";
    private byte[] byteSend = null;
    private int sendLength = 500;

    public SocketBase(GameControl control, int socketType) {
        owner = control;
        type = socketType;
        sendLength = 1024;
        byteSend = new byte[1024];
    }

    final void setMonitorMsg(int msgId) {
        if (monitor != null) {
            monitor.setTimeout(msgId);
        }
    }

    /**
     * Clearing running before shutting down the input lets the blocked read fail without the
     * reader reporting a drop. Returns 1009 if closing throws, and the monitor is stopped either
     * way.
     */
    public final synchronized int close() {
        int result = 0;
        if (receiver != null && socket != null && socket.isConnected()) {
            receiver.running = false;
        }
        try {
            if (socket != null) {
                if (socket.isConnected()) {
                    socket.shutdownInput();
                }
                socket.close();
                socket = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 1009;
        }
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
        return result;
    }

    /**
     * Returns 0 at once, because the connection result comes later from the reader thread, which
     * posts a message if it fails.
     */
    public final int connect(String host, int port) {
        receiver = new ReceiveRunnable(this, host, port);
        String string = "";
        switch (type) {
            case 1:
                string = "LoginSocket";
                break;
            case 2:
                string = "GateSocket";
                break;
        }
        new Thread(receiver, string).start();
        name = string;
        return 0;
    }

    /**
     * data must hold at least length bytes, with the message id at offset 7. Returns 0 on success,
     * 1001 when not connected, or 1008 on a write error. The copy keeps the caller's array
     * unencrypted, and the scratch buffer only grows.
     */
    public final synchronized int send(byte[] data, int length) {
        int result = 0;
        short msgId = PacketUtil.readShort(data, 7);
        if (socket != null && input != null && output != null) {
            if (sendLength < length) {
                byteSend = new byte[length];
                sendLength = length;
            }
            System.arraycopy(data, 0, byteSend, 0, length);
            PacketCipher.transform(byteSend, 0, length);
            try {
                output.write(byteSend, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                return 1008;
            }
            setMonitorMsg(msgId);
        } else {
            result = 1001;
        }
        return result;
    }
}
