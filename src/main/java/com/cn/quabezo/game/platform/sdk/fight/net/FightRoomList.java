/*
 * Owns the local Wi-Fi room session for both the host and the guest. open makes this device a
 * host: it resets, asks FightSdk for a hotspot named after the player, and on status 4 starts the
 * TCP server, the UDP server, and TCP and UDP clients that connect to 127.0.0.1. openScan makes it
 * a guest: it scans, records room names, and on status 9 starts TCP and UDP clients toward the
 * address the SDK reports. Progress reaches the handler given to open or openScan as integer codes
 * through post, and WifiMessageHandler acts on them. reset and the close methods tear sockets down
 * in the order UDP, then server, then client.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.content.Context;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.UDPJni;
import com.cn.quabezo.game.platform.sdk.fight.wifi.control.FightSdk;
import com.cn.quabezo.game.platform.sdk.fight.wifi.control.WifiListener;

import java.util.ArrayList;
import java.util.List;

public final class FightRoomList {

    public Context context;

    /**
     * Target of every post; while it is null, posts are silently dropped.
     */
    public Handler handler;

    /** FightSdk实例 */
    FightSdk wifiSdk;

    /** TCP服务器 */
    WifiServerControl serverControl = null;
    /** TCP客户端 */
    private WifiClientControl clientControl = null;

    /**
     * Set once a scan has recorded rooms or connectAp runs, so later scan results are ignored;
     * openScan clears it before scanning again.
     */
    boolean connecting = false;
    String serverIp = null;

    /** 请求的消息 */
    public WifiMessage requestMessage = null;

    public WifiServerUdp serverUdp = null;
    public WifiClientUdp clientUdp = null;
    /**
     * Names of scanned hotspots; every reset and close method clears it.
     */
    public ArrayList rooms = new ArrayList();

    public FightRoomList(Context context) {
        this.context = context;

        // 设置native调试模式
        final boolean debug = SdkConfig.logEnabled;
        // Native UDP logging follows the SDK log flag as it stands at construction only.
        UDPJni.setDebugMode(debug);
    }

    public static void postEmpty(Handler h, int msg) {
        if (h != null) {
            h.sendEmptyMessage(msg);
        }
    }

    /**
     * 开启TCP/UDP服务器，并以客户端身份连入本机
     */
    private boolean startServer() {
        // Every failure path calls reset, so a false result leaves no server, UDP socket or client
        // open.
        boolean ret = false;
        this.serverControl = new WifiServerControl(this);
        if (!this.serverControl.start()) {
            reset();
            ret = false;
        } else {
            // 服务器端开启一个UDP服务器端
            this.serverUdp = new WifiServerUdp(this);
            // A WifiServerUdp whose udp field is null counts as a failed start.
            if (this.serverUdp.udp == null) {
                this.serverUdp = null;
            }
            if (this.serverUdp == null) {
                reset();
                ret = false;
            } else {
                // 开启一个TCP客户端，并直接连入服务器端
                startClient("127.0.0.1");
                // 服务器端开启一个UDP客户端
                this.clientUdp = connectUdp("127.0.0.1");
                // startClient always returns true and connects on its own thread, so only the UDP
                // client decides the result here.
                if (this.clientUdp == null) {
                    reset();
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void post(int msg) {
        if (handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }

    /**
     * Teardown runs on a new thread, and the handler passed here, not the field, receives its
     * result code.
     */
    public void shutdown(Handler handler) {
        new ShutdownThread(this, handler).start();
    }

    /**
     * Any earlier host or guest session is reset first, so open always begins with nothing open.
     */
    public void open(Handler handler, WifiMessage message) {
        // 关闭其他
        reset();

        // 初始化
        this.handler = handler;
        this.requestMessage = message;

        this.wifiSdk = FightSdk.getInstance(this.context);
        FightSdk.setLogEnabled(SdkConfig.logEnabled);

        // 注册一个状态改变监听者
        this.wifiSdk.setWifiListener(new WifiListener() {
            @Override
            public void onStatus(int status) {
                // SDK已经开启热点，才能开启TCP/UDP服务器
                if (status == 4 && startServer()) {
                    // AP热点开启成功：9，通知UI
                    FightRoomList.this.post(9);
                }
                // AP热点开启失败：10，通知UI
                else {
                    // Every status other than 4 lands here as well, as does a 4 whose startServer
                    // fails, and each posts 10.
                    FightRoomList.this.post(10);
                }
            }
        });

        // The hotspot is named after the player
        FightController.get().setPlayerName(String.valueOf(message.getName()));
        // setPlayerName cuts the name to five characters before it becomes the hotspot name;
        // FightController.get() must already return an instance.
        this.wifiSdk.connectWifi(FightController.get().getPlayerName());
    }

    public void connectAp(String ipString) {
        // Setting connecting makes the scan listener stop collecting rooms.
        this.connecting = true;
        SdkConfig.log("ConnectAP:" + ipString);
        this.serverIp = ipString;
        this.wifiSdk.connectDevice( this.serverIp);
    }

    /**
     * 是否已启动TCP服务
     */
    public boolean isServerRunning() {
        // True only while serverControl exists, which happens on the host between startServer and
        // a reset or closeServerControl.
        boolean ret = false;
        if (serverControl != null) {
            ret = true;
        }
        return ret;
    }

    private boolean startClient(String ip) {
        // On the host, the client learns that the server already runs; TcpConnectTask copies this
        // flag into the enter-room message's confirmed field.
        boolean isConnected = isServerRunning();
        this.clientControl = new WifiClientControl(this, isConnected);
        this.clientControl.connect(ip);
        // Connection failure is not seen here; the connect thread posts 15 later.
        return true;
    }

    public boolean assignTunnel(String ip, int seat) {
        boolean ret = false;
        // Only the host has a server control, so a guest always gets false.
        if (this.serverControl != null) {
            ret = this.serverControl.assignTunnel(ip, seat);
        }
        return ret;
    }

    /**
     * 与服务器建立连接
     */
    public WifiClientUdp connectUdp(String ip) {
        // The handshake runs on a ClientConnectTask thread, so a non-null result means only that
        // the socket was created, not that the peer answered.
        WifiClientUdp clientUdp = new WifiClientUdp(this);
        if (clientUdp.udp == null) {
            clientUdp = null;
        } else {
            boolean ret = false;
            if (clientUdp.udp != null) {
                new Thread(new ClientConnectTask(clientUdp, ip)).start();
                ret = true;
            }
            if (!ret) {
                clientUdp.close();
                clientUdp = null;
            }
        }
        return clientUdp;
    }

    public void leaveRoom() {
        if (this.clientControl != null) {
            SdkConfig.log("[ IavaWifiAp ][ leaveRoom ]send WIFI_LEAVE_ROOM(17)");
            // The one shared requestMessage, set by open or openScan, is changed in place, so each
            // sender overwrites the type the others left.
            this.requestMessage.type = 17;
            this.clientControl.sendMessage(this.requestMessage);
        }
    }

    public void leaveRoom(int clientSocket) {
        // Host-side removal of one client socket; on a guest it does nothing.
        if (this.serverControl != null) {
            this.serverControl.leaveRoom(clientSocket);
        }
    }

    /**
     * Resets first, then restarts scanning with connecting cleared so that the next scan result is
     * accepted.
     */
    public void openScan(Handler handler, WifiMessage message) {
        // 关闭其他操作
        reset();

        // AP扫描广播监听
        this.handler = handler;
        this.requestMessage = message;

        this.wifiSdk = FightSdk.getInstance(this.context);
        FightSdk.setLogEnabled(SdkConfig.logEnabled);

        this.wifiSdk.addScanListener(new WifiListener() {

            @Override
            public void onStatus(int status) {
                // 扫描完成：6，获取扫描结果
                if (status == 6) {
                    // Only the first list that holds any names is recorded: adding a name sets
                    // connecting, so later status-6 results are ignored, and an empty list posts
                    // nothing.
                    boolean ret = false;
                    if (!connecting) {
                        List list = wifiSdk
                                .getScanResults();

                        // 记录扫描到的AP热点
                        for (int i = 0; i < list.size(); i++) {
                            String string = (String) list.get(i);
                            SdkConfig.log("ScanList[" + i + "]:" + string);

                            ret = true;
                            connecting = true;
                            rooms.add(string);
                        }

                        if (ret) {
                            // 扫描到可用的AP热点：11
                            post(11);
                        }
                        return;
                    }
                } else if (status == 10) {
                    // Status 10 posts 13, which the screen treats as a connect failure.
                    post(13);
                }
                // 已连上AP热点
                else if (status == 9) {
                    // The current SSID is what both the TCP and the UDP client are pointed at.
                    String ipString = wifiSdk.getCurrentSsid();
                    SdkConfig.log("Server ip:" + ipString);

                    // 新建一个TCP客户端连接服务器
                    startClient(ipString);

                    // 建立一个UDP连接
                    clientUdp = connectUdp(ipString);
                    // 15 or 14 reflects only whether the UDP socket was created; the TCP outcome
                    // is reported by its own thread.
                    if (clientUdp == null) {
                        // 连接失败：15
                        post(15);
                    } else {
                        // 连接成功：14
                        post(14);
                    }
                }
                // 连接失败
                else if (status == 8) {
                    SdkConfig.log("ConnectFail:" + serverIp);
                    post(15);
                }
                // 重新扫描
                else if (status == 7) {
                    // Status 7 restarts the scan by stopping it and starting it again.
                    SdkConfig.log("reStartScanAP");
                    wifiSdk.stopScanning();
                    wifiSdk.startScanning();
                } else {
                    // Every status not handled above posts 12.
                    post(12);
                }

            }
        });

        // connecting is cleared between the stop and the start, so the new scan's results are
        // recorded.
        this.wifiSdk.stopScanning();
        this.connecting = false;
        this.wifiSdk.startScanning();
    }

    public WifiMessage getMessage(int clientSocket) {
        // Host only: with no server control this throws NullPointerException.
        return this.serverControl.getMessage(clientSocket);
    }

    /**
     * 发送WIFI_START_GAME(23)
     */
    public void startGame() {
        // Does nothing until a TCP client exists.
        if (this.clientControl != null) {
            SdkConfig.log("[ IavaWifiAp ][ startGame ]send WIFI_START_GAME(23)");
            this.requestMessage.type = 23;
            this.clientControl.sendMessage(this.requestMessage);
        }
    }

    /**
     * 发送WIFI_PLAYER_READY(20)
     */
    public void playerReady() {
        if (this.clientControl != null) {
            SdkConfig.log("[ IavaWifiAp ][ playerReady ]send WIFI_PLAYER_READY(20)");
            this.requestMessage.type = 20;
            this.clientControl.sendMessage(this.requestMessage);
        }
    }

    /**
     * Returns 0 both before a client exists and for a player whose seat is 0; the seat is set when
     * message 27 arrives.
     */
    public int getClientSeat() {
        int seat = 0;
        if (this.clientControl != null) {
            seat = this.clientControl.seat;
        }
        return seat;
    }

    void reset() {
        // Clears SdkConfig.busy first; each close step then nulls its field, so reset can safely
        // run again with nothing open.
        SdkConfig.busy = false;
        closeUdp();
        closeServerControl();
        closeClientControl();
        this.rooms.clear();
    }

    void closeUdp() {
        // Server UDP is closed before client UDP, and nulling clientUdp makes FightController.feed
        // log and return false afterwards.
        if (this.serverUdp != null) {
            this.serverUdp.close();
            this.serverUdp = null;
        }
        if (this.clientUdp != null) {
            this.clientUdp.close();
            this.clientUdp = null;
        }
    }

    void closeServerControl() {
        if (this.serverControl != null) {
            this.serverControl.stop();
        }
        this.serverControl = null;
        this.rooms.clear();
    }

    void closeClientControl() {
        if (this.clientControl != null) {
            this.clientControl.shutdown();
        }
        this.clientControl = null;
        this.rooms.clear();
    }

    /**
     * 重置协议标志位为false
     */
    public synchronized void releaseProtocolAsync() {
        // The flag check and listener callback run on a new thread, so this returns at once.
        new Thread(new ResetFlagTask(this)).start();
    }
}
