/*
 * Connects a client to the room server on port 9998 in the background and starts the session's
 * receive thread. It then sends the shared request message as enter-room (16), trying up to five
 * times one second apart. Afterwards, whether or not that send succeeded, it sends player-ready
 * (20). If the socket cannot be opened it posts 15 and stops.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.net.Socket;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class TcpConnectTask implements Runnable {

    final WifiClientControl control;

    private final int port;

    private final String address;

    int retries;

    TcpConnectTask(WifiClientControl control, String address) {
        this.control = control;
        this.address = address;

        this.port = 9998;
        this.retries = 5;
    }

    public final void run() {
        try {
            // 连接服务器
            Socket socket = new Socket(this.address, this.port);
            // The session is stored before any send, because WifiClientControl.sendMessage writes
            // through it.
            this.control.session = new WifiClientSession(this.control, socket);
            this.control.session.start();
        } catch (Exception e) {
            e.printStackTrace();
            // 连接失败：15
            this.control.owner.post(15);
            return;
        }

        // 发送WIFI_ENTER_ROOM(16)，失败时重试
        this.control.owner.requestMessage.confirmed = this.control.wasConnected;
        this.control.owner.requestMessage.type = 16;

        // Five tries at most: three failures and then a success wait about three seconds.
        while (this.retries > 0) {
            SdkConfig.log("[ WifiClientControl ][ clientStart ]send WIFI_ENTER_ROOM(16)");
            if (this.control.sendMessage(this.control.owner.requestMessage)) {
                break;
            }
            this.retries -= 1;
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    
        this.control.owner.playerReady();
    }
}
