/*
 * Wraps a native UDP library behind an int handle that the constructor gets from createUDP and
 * every instance method passes to its native counterpart. The expected order is construct, check
 * that handle is non-zero, call Initialize, then connect or send, and finally destroyUDP. The
 * callback methods pass state changes, incoming datagrams and new connections on to the
 * SocketListener given at construction.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;

/**
 * UDP JNI Java 接口
 */
public class UDPJni {
    /**
     * Zero means createUDP gave no native object; callers such as UdpCheckController check this
     * before calling Initialize.
     */
    public int handle = 0;
    /**
     * Holds the raw result of the last Initialize(int) call; any non-zero value counts as success.
     */
    public int initResult = 0;
    public SocketListener listener;

    static {
        // Runs once when the class loads, so the library is in place before any native method is
        // called.
        System.loadLibrary("51PKJni");
    }

    public UDPJni(SocketListener listener) {
        this.listener = listener;
        this.handle = createUDP();
    }

    public boolean GetLocalNetInfo(byte[] buf) {
        return GetLocalNetInfo(this.handle, buf);
    }

    public boolean Initialize(int localPort) {
        initResult = Initialize(this.handle, localPort);
        return initResult != 0;
    }

    public boolean Initialize(String srcIP, int localPort) {
        return InitializeA(this.handle, srcIP, localPort);
    }

    public boolean Send(int tunnelID, byte[] data, short dataLen) {
        // Uses a retry count of 1; use the four-argument overload for more retries.
        return Send(this.handle, tunnelID, data, dataLen, 1);
    }

    public boolean Send(int tunnelID, byte[] data, short dataLen, int retryNum) {
        return Send(this.handle, tunnelID, data, dataLen, retryNum);
    }

    public boolean SendNoStrict(int tunnelID, byte[] data, short dataLen) {
        return SendNoStrict(this.handle, tunnelID, data, dataLen);
    }

    public boolean SendTo(String ip, int port, byte[] data, short dataLen) {
        return SendTo(this.handle, ip, port, data, dataLen);
    }

    /**
     * Passes this wrapper as the source, so one listener can tell several UDPJni instances apart.
     */
    public void callbackGetState(int tunnelID, int state) {
        listener.onAck(this, tunnelID, state);
    }

    /**
     * bExt is received but not passed on, so listeners never see it.
     */
    public void callbackGetUDPData(int tunnelID, String str, int port, byte[] data, int datalen, byte bExt) {
        SdkConfig.log("[ callbackGetUDPData ]TunnelID = " + tunnelID + ", len = " + datalen);
        listener.onPacket(this, tunnelID, str, port, data, datalen);
    }

    public void callbackNewConnect(int tunnelID, String str, int port) {
        listener.onStatus(tunnelID, str, port);
    }

    public int connect(String tgtIP, int tgtPort, int singleRouteTimeout) {
        return connect(this.handle, tgtIP, tgtPort, singleRouteTimeout);
    }

    public void destroyUDP() {
        // The task runs on its own thread, so this returns at once and the handle is not yet
        // released when it does.
        Thread destroyTask = new Thread(new DestroyUdpTask(this));
        destroyTask.start();
    }

    public void disconnect(int tunnelID) {
        disconnect(this.handle, tunnelID);
    }

    public native boolean GetLocalNetInfo(int UDBObj, byte[] buf);

    public native int Initialize(int UDBObj, int localPort);

    public native boolean InitializeA(int UDBObj, String srcIP, int localPort);

    public native boolean Send(int UDBObj, int tunnelID, byte[] data, short dataLen, int retryNum);

    public native boolean SendNoStrict(int UDBObj, int tunnelID, byte[] data, short dataLen);

    public native boolean SendTo(int UDBObj, String ip, int port, byte[] data, short dataLen);

    public native int connect(int UDBObj, String tgtIP, int tgtPort, int singleRouteTimeout);

    public native int createUDP();

    public native int destroyUDP(int UDBObj, int type);

    public native void disconnect(int UDBObj, int tunnelID);

    public static native void setDebug(boolean isDebug);

    /**
     * Static, so it applies to the library as a whole rather than to one handle.
     */
    public static void setDebugMode(boolean isDebug) {
        setDebug(isDebug);
    }

    byte[] emptyBytes = new byte[0];
}
