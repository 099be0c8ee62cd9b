/*
 * Base for one TCP connection that exchanges Java-serialized objects. start sets running and
 * launches a SocketReceiveThread that calls the subclass's onReceive repeatedly. write sends each
 * object through a new ObjectOutputStream, and close stops the loop and releases the socket and
 * streams. write and close are synchronized on the same object, so a close cannot run in the
 * middle of a write.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

public abstract class SocketSession {

    /** Socket类型，默认为9 */
    public int socketType = 9;

    /** 座位索引，默认为9 */
    public int seatIndex = 9;
    /** 数据接收线程判断标志位 */
    boolean running;

    /** Socket连接 */
    protected Socket socket = null;
    /** 输入输出流 */
    public ObjectInputStream input;
    public ObjectOutputStream output;

    public SocketSession(Socket socket) {
        this.socket = socket;
    }

    public final void start() {
        this.running = true;
        new SocketReceiveThread(this).start();
    }

    public final void start(int seatIndex) {
        this.seatIndex = seatIndex;
        start();
    }

    /**
     * 接收消息数据
     */
    public abstract boolean onReceive(ObjectInputStream input);

    /**
     * Returns false instead of throwing on an I/O error, or when close has already nulled the
     * socket.
     */
    public final synchronized boolean write(Object o) {
        boolean success = false;
        try {
            this.output = new ObjectOutputStream(this.socket.getOutputStream());
            this.output.writeObject(o);
            this.output.flush();
            this.output = null;
            success = true;
        } catch (IOException e) {
            SdkConfig.log("[ TCPSocketBass ][ writeObject ] IOException: socketType = "
                    + this.socketType + ", seatIndex = " + this.seatIndex);
            e.printStackTrace();
        } catch (NullPointerException e) {
            SdkConfig.log("[ TCPSocketBass ][ writeObject ] NullPointerException: socketType = "
                    + this.socketType + ", seatIndex = " + this.seatIndex);
            e.printStackTrace();
        }
        return success;
    }

    public final synchronized void close() {
        this.running = false;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            // With the socket nulled, a later write hits NullPointerException, which write catches
            // and turns into false.
            this.socket = null;
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
