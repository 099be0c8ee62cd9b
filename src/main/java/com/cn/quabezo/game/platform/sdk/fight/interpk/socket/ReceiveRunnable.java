/*
 * Runs on the socket's own thread. It connects, starts a NetworkMonitor and sends the first login
 * request for the socket type. It then reads, decrypts and splits incoming bytes into packets for
 * GameControl until the stream ends, an exception occurs or close stops it. A drop while still
 * running releases the matching session and reports status, and a failed connect posts an error
 * message instead. It writes socket, input, output and monitor straight into the shared
 * SocketBase.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.LoginHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

final class ReceiveRunnable implements Runnable {
    final SocketBase socket;
    /**
     * Cleared by SocketBase.close so the loop ends and the disconnect is not reported as a drop.
     */
    public boolean running;
    private String host;
    private int port;

    public ReceiveRunnable(SocketBase socketBase, String host, int port) {
        socket = socketBase;
        this.host = new String();
        running = true;
        this.host = host;
        this.port = port;
    }

    /**
     * Returns 0 on success, or 1003 when the address is invalid or connecting fails or takes more
     * than 30 seconds. socket.socket is assigned even when the connect fails.
     */
    private int openSocket() {
        int result = 1003;
        try {
            socket.socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
            socket.socket.connect(inetSocketAddress, 30000);
            socket.input = socket.socket.getInputStream();
            socket.output = socket.socket.getOutputStream();
            result = 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[1024];
        int readLen = 0;
        int packetLen = 0;
        String host = this.host;
        int port = this.port;
        int sta = openSocket();
        // socket.socket is null here only if SocketBase.close cleared it meanwhile, and then the
        // thread ends silently.
        if (socket.socket != null) {
            if (sta == 0) {
                socket.monitor = new NetworkMonitor(socket);
                socket.monitor.start();
                switch (socket.type) {
                    case 1:
                        ((LoginHandler) socket.owner.modules[2]).sendRightCheckAndLogin2();
                        break;
                    case 2:
                        ((LoginHandler) socket.owner.modules[2]).sendAllocGWID();
                        break;
                }
                while (running) {
                    try {
                        // Appends after the packetLen bytes still buffered from a partial packet
                        // and blocks until data arrives or the socket is shut down.
                        readLen = socket.input.read(buffer, packetLen, 1024 - packetLen);
                        if (readLen == 0) {
                            continue;
                        } else if (-1 == readLen) {
                            SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable:-1 ] isRun=" + running + "  readLen=" + readLen);
                        } else {
                            // Only the newly read bytes are decrypted, so buffered bytes are never
                            // transformed twice.
                            PacketCipher.transform(buffer, packetLen, readLen);
                            packetLen += readLen;
                            // Split buffered bytes into complete packets; the length sits at offset 0
                            while (packetLen > 4) {
                                int readTotal = PacketUtil.readInt(buffer, 0);
                                // A length outside 10..1023 cannot be framed in the 1024-byte
                                // buffer, so everything buffered is dropped.
                                if (readTotal < 10 || readTotal >= 1024) {
                                    packetLen = 0;
                                    break;
                                }
                                // For example, with 30 bytes buffered and a length of 12, one
                                // packet is dispatched, 18 bytes move to the front and packetLen
                                // becomes 18. If the next length is 20, the loop waits for more
                                // data.
                                if (packetLen >= readTotal) {
                                    // The message id at offset 7 resets the timeout before
                                    // dispatch. dispatchPacket must be done with buffer when it
                                    // returns, because compact then overwrites it.
                                    short msgId = PacketUtil.readShort(buffer, 7);
                                    socket.setMonitorMsg(msgId);
                                    socket.owner.dispatchPacket(buffer, msgId);
                                    PacketUtil.compact(buffer, readTotal, packetLen - readTotal);
                                    packetLen -= readTotal;
                                } else {
                                    break;
                                }
                            }
                            continue;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable:IndexOutOfBoundsException ] isRun=" + running + "  readLen=" + readLen);
                    } catch (IOException e) {
                        e.printStackTrace();
                        SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable:IOException ] isRun=" + running + "  SocketName=" + socket.name);
                    }
                    break;
                }
                // If running is still true, the connection dropped without close(), so the session
                // for this socket type is released and the owner is notified.
                if (running) {
                    switch (socket.type) {
                        case 1:
                            socket.owner.releaseLoginSession();
                            SdkConfig.log("[ SocketBase ] Network disconnect : LoginSocket");
                            socket.owner.handleStatus(socket.type);
                            break;
                        case 2:
                            socket.owner.releaseGameSession();
                            SdkConfig.log("[ SocketBase ] Network disconnect : GateSocket");
                            socket.owner.handleStatus(socket.type);
                            break;
                    }
                }
                SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable ] isRun=" + running + "  SocketName=" + socket.name);
                try {
                    if (socket.socket != null) {
                        socket.socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable:IOException : thread end ]");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    SdkConfig.log("[ SocketBase ][ ReceiveMsgRunnable:NullPointerException : thread end ]");
                }
            } else {
                // The connect failed, so the reference is dropped and message 34 for the login
                // socket or 35 for the gate socket goes to the UI handler.
                socket.socket = null;
                GameControl control = socket.owner;
                switch (socket.type) {
                    case 1:
                        GameControl.sendMessage(control.messageHandler, 34, AppStrings.loginConnectFailed, 2);
                        break;
                    case 2:
                        GameControl.sendMessage(control.messageHandler, 35, AppStrings.gateConnectFailed, 2);
                        break;
                }
            }
        }
    }
}
