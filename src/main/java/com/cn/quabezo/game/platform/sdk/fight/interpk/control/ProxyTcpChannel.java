/*
 * TCP link to a proxy, opened either as a plain socket or through TSocket when an id is given.
 * connect hands the actual connection to a ProxyReceiveTask thread and starts a 60-second
 * ProxyTimeoutTask check against lastActiveTime. send writes packets, optionally transformed by
 * PacketCipher. close stops the receive task, closes the socket and streams, and cancels the check
 * timer. send and close are synchronized on the channel.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.os.SystemClock;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketCipher;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ProxySocket;
import com.tencent.cloudsdk.tsocket.TSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;

/**
 * 代理的TCP通道, 可选择通过TSocket连接
 */
public final class ProxyTcpChannel extends ProxySocket {
    Socket socket;
    TSocket tSocket;
    InputStream inputStream;
    OutputStream outputStream;
    private ProxyReceiveTask connectTask;
    String threadName;
    private Timer checkTimer;
    long lastActiveTime;
    /**
     * Chooses whether close shuts down tSocket or socket. connect sets it and close resets it.
     */
    public boolean useTSocket;
    public int connectState;
    public int errorCode;
    private final boolean secured;
    private byte[] buffer;
    private int bufferSize;

    public ProxyTcpChannel(GameControl control) {
        super(control);
        this.secured = false;

        this.socket = null;
        this.tSocket = null;
        this.inputStream = null;
        this.outputStream = null;
        this.connectTask = null;
        this.threadName = "ProxyTCP";
        this.checkTimer = null;
        this.lastActiveTime = 0L;
        this.useTSocket = false;
        this.connectState = 0;
        this.errorCode = 0;

        this.bufferSize = 1024;
        this.buffer = new byte[this.bufferSize];
    }

    @Override
    public final int connect(String tSocketId, String host, int port) {
        // A non-empty tSocketId replaces host, so the receive task is given the id instead of the
        // address.
        if (tSocketId != null && tSocketId.length() != 0) {
            this.useTSocket = true;
            host = tSocketId;
        }

        this.connectTask = new ProxyReceiveTask(this, host, port);
        Thread threadConnect = new Thread(this.connectTask, this.threadName);
        threadConnect.start();

        // new Timer() runs on a non-daemon thread until close cancels it.
        this.checkTimer = new Timer();
        ProxyTimeoutTask checkTimeoutTask = new ProxyTimeoutTask(this, (byte)0);
        // Checks every 60 s from now. lastActiveTime starts the idle clock before the first check.
        this.lastActiveTime = SystemClock.uptimeMillis();
        this.checkTimer.schedule(checkTimeoutTask, 0L, 60000L);
        // Returns 0 as soon as the thread is started, so 0 does not mean the connection succeeded.
        return 0;
    }

    @Override
    public final synchronized int send(byte[] data, int boLength) {
        int error = 0;
        // Without a socket and both streams, nothing is written and 1001 is returned. A failed
        // write returns 1008.
        if (this.socket != null && this.inputStream != null && this.outputStream != null) {
            byte[] sendData = data;
            if (this.encryptEnabled) {
                // The scratch buffer grows to the packet size and never shrinks. For example, a
                // 1500-byte packet replaces the initial 1024-byte buffer.
                if (this.bufferSize < boLength) {
                    this.bufferSize = boLength;
                    this.buffer = new byte[this.bufferSize];
                }
                // Copying first keeps the caller's array untouched by the in-place transform.
                System.arraycopy(data, 0, this.buffer, 0, boLength);
                PacketCipher.transform(this.buffer, 0, boLength);
                sendData = this.buffer;
            }
            try {
                this.outputStream.write(sendData, 0, boLength);
                this.outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                error = 1008;
            }
        } else {
            error = 1001;
        }
        return error;
    }

    @Override
    public final synchronized void close() {
        if (this.connectTask != null) {
            // This only signals the receive task to stop; close does not wait for its thread.
            this.connectTask.running = false;
            this.connectTask = null;
        }

        try {
            if (this.socket != null) {
                if (this.socket.isConnected()) {
                    // A link the peer dropped fails here; it is closed all the same.
                    try {
                        this.outputStream.flush();
                        this.socket.shutdownInput();
                        this.socket.shutdownOutput();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // With TSocket, tSocket is closed instead of socket, and socket is still cleared
                // below.
                if (this.useTSocket) {
                    this.tSocket.close();
                    this.tSocket = null;
                } else {
                    this.socket.close();
                }
                this.socket = null;
            }

            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The timer is cancelled outside the try, so the timeout check stops even when closing the
        // socket or a stream throws.
        if (this.checkTimer != null) {
            this.checkTimer.cancel();
            this.checkTimer = null;
        }

        this.useTSocket = false;
    }

    @Override
    public final void disableEncryption() {
        this.encryptEnabled = false;
    }
}
