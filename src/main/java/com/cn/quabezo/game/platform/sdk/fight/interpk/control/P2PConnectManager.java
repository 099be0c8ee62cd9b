/*
 * Sets up peer-to-peer matches over UDP tunnels: server messages arrive through handleMessage, UDP
 * packets through onPacket into dispatchUdp, and tunnel state changes through onAck. The start
 * message creates a socket and polls a relay until it reports this client's public address, which
 * is then registered with the server. The server then tells one client to become host, whose
 * socket becomes hostUdp while a fresh socket connects back over loopback, and tells the others to
 * connect to it. The host tracks tunnels, relays game data and reports OK, Finish or Fail; reset
 * tears everything down.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseIntArray;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.DataInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PlayerPingHandler;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

import java.util.Timer;

public final class P2PConnectManager extends PlayerPingHandler implements SocketListener {

    /**
     * Host only: maps tunnel id to player id. It is filled as peers register (type 105) and
     * emptied as tunnels drop. Its size against the session's fightMode decides when everyone has
     * joined.
     */
    private SparseIntArray tunnelPlayers;
    /**
     * Public address reported by the relay, held as an encoded string in 24 bytes and copied into
     * RegUdpAddMsg.localAddr when registering.
     */
    private byte[] wanAddr;
    private int wanPort;
    /**
     * Local port of connectUdp, read while registering with the server and reused by a new host to
     * connect to itself over loopback.
     */
    private int localPort;
    /**
     * Set once a relay reply with a non-zero port has been handled, so repeated replies to the
     * polling timer are ignored until reset.
     */
    private boolean punchDone;
    /**
     * When true, sendData uses the plain Send; disableDirectSend switches to the Send that takes
     * control.transportMode, and reset switches back.
     */
    private boolean directSend;
    /**
     * Only a host has hostUdp, which is the socket connectUdp was before becoming host; connectUdp
     * is the socket this player plays through, on the host too.
     */
    public UDPJni hostUdp;
    public UDPJni connectUdp;
    /**
     * Tunnel from connectUdp to the host; 0 means there is none.
     */
    private int selfTunnelId;
    /**
     * True from the start message until every player has registered or setup fails. While it is
     * true, a dropped tunnel leads to Fail instead of Finish.
     */
    private boolean waitingPlayers;
    /**
     * Player id of the host whose NAT-hole packets a client waits for; 0 means none.
     */
    private short hostPlayerId;
    /**
     * Set before a connect attempt starts, so relayPacket doesn't launch another; reset clears it.
     */
    boolean connecting;
    SetUpHostMsg setUpHostMsg;
    ConnectHostMsg connectHostMsg;
    /**
     * Relay polling, NAT-hole and connect-retry timers. Each is cancelled before being replaced,
     * and reset cancels all three.
     */
    Timer startTimer;
    Timer hostTimer;
    Timer connectTimer;

    public P2PConnectManager(final Context appContext, final GameControl gameControl) {
        super(appContext, gameControl);
        this.wanAddr = new byte[24];
        this.punchDone = false;
        this.directSend = true;
        this.hostUdp = null;
        this.connectUdp = null;
        this.connecting = false;
        this.hostPlayerId = 0;
        this.setUpHostMsg = null;
        this.connectHostMsg = null;
        this.tunnelPlayers = new SparseIntArray();
        this.startTimer = null;
        this.hostTimer = null;
        this.connectTimer = null;
    }

    /**
     * Routes a UDP message by type: 104 goes to relayPacket and 105 to handleRegToHost. The
     * relay's address reply (103) is handled here. Anything else goes to the base handler; its
     * result is dropped and 0 is returned.
     */
    private int dispatchUdp(final int tunnelId, final String ip, final int port, final byte[] data, final short msgType) {
        final int noError = 0;
        int result = 0;
        switch (msgType) {
            default: {
                super.handleMessage(data, msgType);
                break;
            }
            case 104: {
                final int relayPacket = this.relayPacket(ip, port, data);
                return relayPacket;
            }
            case 105: {
                final int handleRegToHost = this.handleRegToHost(tunnelId, data);
                return handleRegToHost;
            }
            case 103: {
                final ProxyDataMsg proxyDataMsg = new ProxyDataMsg(this);
                proxyDataMsg.parse(data, 0);
                final PacketHeader header = proxyDataMsg.header;
                // The first 4 bytes hold the packet's declared length; a mismatch with the parsed
                // header length rejects the reply with 1010.
                if (PacketUtil.readInt(data, 0) != header.length) {
                    SdkConfig.log("[ P2PConnect ] receive \"UDPAckCheckAdd\" Package length error!");
                    result = 1010;
                    this.control.requestSync(0);
                    break;
                }
                // Any reply stops the CheckAddTask polling started by message 1031, even one that
                // is later ignored.
                if (this.startTimer != null) {
                    this.startTimer.cancel();
                    this.startTimer = null;
                }
                if (this.punchDone) {
                    break;
                }
                System.arraycopy(proxyDataMsg.payload, 0, this.wanAddr, 0, this.wanAddr.length);
                this.wanPort = proxyDataMsg.extra;
                SdkConfig.log("[ P2PConnect ] receive \"UDPAckCheckAdd\" wanIP=" + PacketUtil.decodeString(this.wanAddr) + ", wanPort=" + this.wanPort);
                // A zero port gives no usable address; punchDone stays false, so a later reply is
                // still handled.
                if (this.wanPort == 0) {
                    result = noError;
                    this.control.requestSync(0);
                    break;
                }
                this.punchDone = true;
                this.control.requestSync(1);
                final RegUdpAddMsg regUdpAddMsg = new RegUdpAddMsg(this);
                System.arraycopy(this.wanAddr, 0, regUdpAddMsg.localAddr, 0, this.wanAddr.length);
                regUdpAddMsg.wanPort = this.wanPort;
                final byte[] localInfo = new byte[4];
                // Without a client socket there is no local port to report, so nothing is sent,
                // although punchDone is already set.
                if (this.connectUdp == null) {
                    return noError;
                }
                final byte[] wanAddr = regUdpAddMsg.wanAddr;
                PacketUtil.encodeString("0.0.0.0", wanAddr);
                final WifiManager wifiManager = (WifiManager)this.control.appContext.getSystemService("wifi");
                if (wifiManager.isWifiEnabled()) {
                    WifiInfo connectionInfo = null;
                    if (wifiManager != null) {
                        connectionInfo = wifiManager.getConnectionInfo();
                    }
                    if (connectionInfo != null) {
                        final int ipAddress = connectionInfo.getIpAddress();
                        PacketUtil.encodeString(new StringBuilder().append(ipAddress & 0xFF).append(".").append(0xFF & ipAddress >> 8).append(".").append(0xFF & ipAddress >> 16).append(".").append(0xFF & ipAddress >> 24).toString(), wanAddr);
                    }
                }
                // the local port is the UDP object's own, on Wi-Fi or mobile data
                this.connectUdp.GetLocalNetInfo(localInfo);
                this.localPort = PacketUtil.readInt(localInfo, 0);
                regUdpAddMsg.localPort = this.localPort;
                final byte[] packet = new byte[regUdpAddMsg.header.length];
                // Offsets match RegUdpAddMsg: header, then localAddr at 10, wanPort at 34, wanAddr
                // at 38 and localPort at 62, for 66 bytes. localAddr carries the relay-reported
                // address and wanAddr the Wi-Fi one.
                regUdpAddMsg.header.gateId = regUdpAddMsg.owner.control.loginInfo.gateId;
                regUdpAddMsg.header.encode(packet);
                System.arraycopy(regUdpAddMsg.localAddr, 0, packet, 10, regUdpAddMsg.localAddr.length);
                final short wanPortOffset = (short)(10 + regUdpAddMsg.localAddr.length);
                PacketUtil.writeInt(regUdpAddMsg.wanPort, packet, wanPortOffset);
                final short wanAddrOffset = (short)(wanPortOffset + 4);
                System.arraycopy(regUdpAddMsg.wanAddr, 0, packet, wanAddrOffset, regUdpAddMsg.wanAddr.length);
                final short localPortOffset = (short)(wanAddrOffset + regUdpAddMsg.wanAddr.length);
                PacketUtil.writeInt(regUdpAddMsg.localPort, packet, localPortOffset);
                SdkConfig.log("[ P2PConnect ] send \"MsgP2PRegUDPAdd\"");
                this.control.sendPacket(packet, packet.length);
                result = noError;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on the host when a peer registers over a new tunnel. It records the tunnel's player and
     * clears that player's pending mark, so relayPacket stops answering its NAT-hole packets. Once
     * tunnelPlayers reaches the session's fightMode, it ends the wait, stops the hole-punch timer
     * and, in match type 2, reports OK to the server. A length mismatch returns 1010 before
     * anything changes.
     */
    private int handleRegToHost(final int tunnelId, final byte[] data) {
        final ClientIdMsg clientIdMsg = new ClientIdMsg(this);
        clientIdMsg.parse(data, 0);
        final PacketHeader header = clientIdMsg.header;
        if (PacketUtil.readInt(data, 0) != header.length) {
            SdkConfig.log("[ P2PConnect ] receive \"UDPRegToHost\" Package length error!");
            return 1010;
        }
        SdkConfig.log("[ P2PConnect ] receive \"UDPRegToHost\" TunnelID=" + (long) tunnelId + ", PlayerID=" + (int) clientIdMsg.clientId);
        for (short i = 0; i < this.setUpHostMsg.playerCount; ++i) {
            if (this.setUpHostMsg.players[i].portNo == clientIdMsg.clientId) {
                this.setUpHostMsg.players[i].ipAddress = 0;
            }
        }
        // put replaces an existing key, so a second registration on the same tunnel doesn't raise
        // the count.
        this.tunnelPlayers.put(tunnelId, (int)clientIdMsg.clientId);
        if (this.tunnelPlayers.size() == SdkManager.getSession().fightMode) {
            this.waitingPlayers = false;
            if (this.hostTimer != null) {
                this.hostTimer.cancel();
                this.hostTimer = null;
            }
            if (this.control.matchType == 2) {
                final OkMsg okMsg = new OkMsg(this);
                final byte[] packet = new byte[okMsg.header.length];
                okMsg.header.gateId = okMsg.owner.control.loginInfo.gateId;
                okMsg.header.encode(packet);
                this.control.requestSync(30);
                SdkConfig.log("[ P2PConnect ] send \"MsgP2POK\"");
                this.control.sendPacket(packet, packet.length);
            }
        }
        return 0;
    }

    /**
     * Opens a tunnel from connectUdp to the given host with a 5000 timeout and registers over it
     * by sending a ClientIdMsg. It returns 0 on success, or when there is no client socket. It
     * returns 1014 after sending Fail when no tunnel is made, and 1015 when the registration send
     * fails.
     */
    int connectToHost(final String ip, final int port) {
        if (this.connectUdp == null) {
            return 0;
        }
        // A pending connect-retry timer is stopped because this attempt replaces it.
        if (this.connectTimer != null) {
            this.connectTimer.cancel();
            this.connectTimer = null;
        }
        this.connecting = true;
        // Loopback connects, where a host joins its own match, aren't announced in chat.
        if (!ip.equals("127.0.0.1")) {
            this.control.sendChat("ConnectTo\nIP:" + ip + "\n" + "Port" + ":" + port);
        }
        this.selfTunnelId = this.connectUdp.connect(ip, port, 5000);
        if (this.selfTunnelId == 0) {
            this.control.requestSync(20);
            this.sendFail();
            return 1014;
        }
        SdkConfig.log("[ P2PConnect ] send \"UDPRegToHost\" from selfTunnelID=" + (long) this.selfTunnelId);
        this.control.requestSync(21);
        final ClientIdMsg clientIdMsg = new ClientIdMsg(this);
        final byte[] packet = new byte[clientIdMsg.header.length];
        clientIdMsg.header.gateId = clientIdMsg.owner.control.loginInfo.gateId;
        clientIdMsg.header.encode(packet);
        PacketUtil.writeShort(clientIdMsg.clientId, packet, 10);
        if (this.connectUdp != null && !this.connectUdp.Send(this.selfTunnelId, packet, (short)packet.length)) {
            return 1015;
        }
        return 0;
    }

    /**
     * Handles NAT-hole packets (type 104) from ip and port; packets with port 0 are ignored. On
     * the host, a packet from a peer still marked pending stores that address in the peer's entry,
     * with ipAddress now holding the port. The host then answers with its own NAT-hole packet. On
     * a client, the first such packet from the expected host starts a ConnectRunnable thread with
     * that address.
     */
    private int relayPacket(final String ip, final int port, final byte[] data) {
        if (port != 0) {
            final NatHoleMsg natHoleMsg = new NatHoleMsg(this);
            natHoleMsg.parse(data, 0);
            if (this.hasHostUdp()) {
                for (short i = 0; i < this.setUpHostMsg.playerCount; ++i) {
                    if (this.setUpHostMsg.players[i].portNo == natHoleMsg.peerId) {
                        // Non-zero means the peer hasn't registered yet. It stays non-zero after
                        // the port is stored, so each later packet updates the address and is
                        // answered until handleRegToHost sets it to 0.
                        final boolean pending = this.setUpHostMsg.players[i].ipAddress != 0;
                        if (pending) {
                            this.setUpHostMsg.players[i].ipAddress = port;
                            PacketUtil.encodeString(ip, this.setUpHostMsg.players[i].buffer);
                            final byte[] bytes = new NatHoleMsg(this).toBytes();
                            if (this.hostUdp != null) {
                                this.hostUdp.SendTo(PacketUtil.decodeString(this.setUpHostMsg.players[i].buffer), this.setUpHostMsg.players[i].ipAddress, bytes, (short)bytes.length);
                            }
                        }
                    }
                }
            }
            else if (this.hostPlayerId != 0 && this.hostPlayerId == natHoleMsg.peerId && !this.connecting) {
                this.connecting = true;
                new Thread(new ConnectRunnable(this, ip, port)).start();
            }
        }
        return 0;
    }

    /**
     * Handles server messages 1031 (start), 1033 (become host) and 1035 (connect to host); others
     * are logged and passed to the base handler. Length mismatches return 1010, and a failed
     * socket creation returns 1013.
     */
    @Override
    public final int handleMessage(final byte[] data, final int msgType) {
        int result = 0;
        int superResult = 0;
        switch (msgType) {
            case 1033: {
                this.setUpHostMsg = new SetUpHostMsg(this);
                this.setUpHostMsg.parse(data, 0);
                final PacketHeader header = this.setUpHostMsg.header;
                if (PacketUtil.readInt(data, 0) != header.length) {
                    SdkConfig.log("[ P2PConnect ] receive \"MsgP2PSetUpHost\" Package length error!");
                    this.control.requestSync(10);
                    return 1010;
                }
                this.control.setMatchScore(this.setUpHostMsg.wanPort);
                SdkConfig.log("[ P2PConnect ] receive \"MsgP2PSetUpHost\"");
                // With no registered socket there is nothing to promote, so the message ends here
                // with 0.
                if (this.connectUdp == null) {
                    break;
                }
                // The socket that registered with the server becomes the host socket, keeping the
                // public address peers were given. A new socket is made for this player's own
                // connection.
                this.hostUdp = this.connectUdp;
                this.connectUdp = this.createUDP();
                if (this.connectUdp == null) {
                    return 1013;
                }
                // The host joins its own match through loopback on the local port registered
                // earlier; a failure code from connectToHost is returned as is.
                if ((result = this.connectToHost("127.0.0.1", this.localPort)) != 0) {
                    return result;
                }
                final HostReadyMsg hostReadyMsg = new HostReadyMsg(this);
                final byte[] packet = new byte[hostReadyMsg.header.length];
                hostReadyMsg.header.gateId = hostReadyMsg.owner.control.loginInfo.gateId;
                hostReadyMsg.header.encode(packet);
                SdkConfig.log("[ P2PConnect ] send \"MsgP2PHostReady\"");
                this.control.sendPacket(packet, packet.length);
                if (this.hostTimer != null) {
                    this.hostTimer.cancel();
                }
                // NatHoleTask runs every 500 ms from now until handleRegToHost sees all players or
                // reset cancels it.
                this.hostTimer = new Timer(true);
                this.hostTimer.schedule(new NatHoleTask(this, (byte)0), 0L, 500L);
                return 0;
            }
            case 1031: {
                // A start message first clears any earlier match, even if the packet then fails
                // the length check.
                this.reset();
                this.control.setGameMode((byte)2);
                this.control.restoreMode();
                final RelayInfoMsg relayInfoMsg = new RelayInfoMsg(this);
                final PacketHeader header2 = relayInfoMsg.header;
                if (PacketUtil.readInt(data, 0) != header2.length) {
                    SdkConfig.log("[ P2PConnect ] receive \"MsgP2PStart\" Package length error!");
                    return 1010;
                }
                SdkConfig.log("[ P2PConnect ] receive \"MsgP2PStart\"");
                relayInfoMsg.parse(data, 0);
                final String bytesToIp = PacketUtil.decodeString(relayInfoMsg.payload);
                final int trailingValue = relayInfoMsg.trailingValue;
                this.connectUdp = this.createUDP();
                if (this.connectUdp == null) {
                    return 1013;
                }
                this.waitingPlayers = true;
                if (this.startTimer != null) {
                    this.startTimer.cancel();
                }
                (this.startTimer = new Timer(true)).schedule(new CheckAddTask(this, bytesToIp, trailingValue), 0L, 2000L);
                return 0;
            }
            case 1035: {
                this.connectHostMsg = new ConnectHostMsg(this);
                this.connectHostMsg.parse(data, 0);
                final PacketHeader header3 = this.connectHostMsg.header;
                if (PacketUtil.readInt(data, 0) != header3.length) {
                    SdkConfig.log("[ P2PConnect ] receive \"MsgP2PConnectHost\" Package length error!");
                    return 1010;
                }
                SdkConfig.log("[ P2PConnect ] receive \"MsgP2PConnectHost\" errCode=0");
                this.control.setMatchScore(this.connectHostMsg.wanPort);
                // errCode 1 connects straight to the given host name and port. Any other value
                // keeps the host's player id, so relayPacket can recognise its NAT-hole packets,
                // and retries every 500 ms.
                if (this.connectHostMsg.errCode == 1) {
                    this.hostPlayerId = 0;
                    return this.connectToHost(PacketUtil.decodeString(this.connectHostMsg.hostName), this.connectHostMsg.hostPort);
                }
                this.hostPlayerId = this.connectHostMsg.playerId;
                if (this.connectTimer != null) {
                    this.connectTimer.cancel();
                }
                this.connectTimer = new Timer(true);
                final ConnectRetryTask connectRetryTask = new ConnectRetryTask(this, (byte)0);
                connectRetryTask.host = PacketUtil.decodeString(this.connectHostMsg.hostName);
                connectRetryTask.port = this.connectHostMsg.hostPort;
                this.connectTimer.schedule(connectRetryTask, 0L, 500L);
                return 0;
            }
            default: {
                SdkConfig.log("[ P2PConnect ][ msgProcess ] receive " + msgType);
                superResult = super.handleMessage(data, msgType);
                return superResult;
            }
        }
        return result;
    }

    @Override
    public final void onStatus(final int tunnelId, final String ip, final int port) {
        // Announces new tunnels in chat, except loopback ones from a host's own link.
        if (!ip.equals("127.0.0.1")) {
            this.control.sendChat("NewConnect\nIP:" + ip + "\n" + "Port" + ":" + port);
            SdkConfig.log("[ P2PConnect ][ newConnect ] IP = " + ip + ", Port = " + port);
        }
    }

    /**
     * Handles tunnel state reports in match type 2, for a client's tunnels or for host tunnels of
     * registered players; stateId isn't consulted. Before all players are in, any report sends
     * Fail. Afterwards, the host announces the dropped player to the others and removes it, and
     * ends the match with Finish once one or no player remains. A client whose own tunnel dropped
     * disconnects. Reset follows, except while the host still has players or a client has no
     * socket.
     */
    @Override
    public final void onAck(final Object source, final int tunnelId, final int stateId) {
        synchronized (this) {
            SdkConfig.log("[ P2PConnect ][ getState ] TunnelID = " + tunnelId + ", StateID = " + stateId);
            if (2 == this.control.matchType && (this.hostUdp == null || this.tunnelPlayers.indexOfKey(tunnelId) >= 0)) {
                if (!this.waitingPlayers) {
                    if (this.hostUdp != null) {
                        this.notifyPlayerJoin(tunnelId);
                        this.tunnelPlayers.delete(tunnelId);
                        if (this.tunnelPlayers.size() <= 1) {
                            this.sendFinish();
                            this.control.disconnectAsync();
                        } else {
                            // the match goes on for the players still connected
                            return;
                        }
                    }
                    else {
                        if (this.connectUdp == null) {
                            return;
                        }
                        if (tunnelId == this.selfTunnelId) {
                            this.selfTunnelId = 0;
                            this.control.disconnectAsync();
                        }
                    }
                }
                else {
                    this.control.requestSync(20);
                    this.sendFail();
                }
                this.reset();
            }
        }
    }

    @Override
    public final void onPacket(final Object source, final int tunnelId, final String ip, final int port, final byte[] data, final int length) {
        synchronized (this) {
            // On the host socket, packets are dispatched while the game isn't stopped. Type 1048,
            // or any packet once stopped, is relayed to the other tunnels instead.
            if (this.hostUdp == source) {
                SdkConfig.log("[ P2PConnect ][ dataTransmit ] receive data from TunnelID = " + tunnelId + ", MsgType=" + PacketUtil.readShort(data, 7));
                if (!this.control.stopped) {
                    final short msgType = PacketUtil.readShort(data, 7);
                    if (1048 != msgType) {
                        this.dispatchUdp(tunnelId, ip, port, data, msgType);
                        return;
                    }
                }
                // forward the packet to every other connected tunnel
                for (int i = 0; i < this.tunnelPlayers.size(); ++i) {
                    final int keyAt = this.tunnelPlayers.keyAt(i);
                    if (keyAt != tunnelId) {
                        if (this.hostUdp == null) {
                            return;
                        }
                        this.hostUdp.Send(keyAt, data, (short)length);
                    }
                }
            }
            else if (this.connectUdp == source) {
                // Once stopped, a client passes only packets from its own host tunnel to
                // sendStatsPacket.
                if (this.control.stopped) {
                    if (tunnelId == this.selfTunnelId) {
                        this.control.sendStatsPacket(data, length);
                    }
                    else {
                        SdkConfig.log("TunnelID Error= " + tunnelId);
                    }
                }
                else {
                    if (length < 2) {
                        return;
                    }
                    // The first two bytes hold the packet's length; shorter reads are dropped
                    // before dispatch.
                    if (length < PacketUtil.readShort(data, 0)) {
                        return;
                    }
                    SdkConfig.log("[ P2PConnect ][ getUDPData ] receive data from TunnelID = " + (long) tunnelId + ", MsgType=" + PacketUtil.readShort(data, 7));
                    this.dispatchUdp(tunnelId, ip, port, data, PacketUtil.readShort(data, 7));
                }
            }
        }
    }

    /**
     * Called from onAck when a player's tunnel drops. It builds an AccountPacket for that player
     * from the room name and member, wraps it in a DataInfo of type 2 from that seat with dstSeat
     * -1, and sends it to every other tunnel. It must run before the tunnel is removed, because
     * tunnelPlayers supplies the player id.
     */
    private void notifyPlayerJoin(final int tunnelId) {
        final AccountPacket accountPacket = new AccountPacket();
        final byte playerId = (byte)this.tunnelPlayers.get(tunnelId);
        accountPacket.serverId = playerId;
        accountPacket.account = this.control.getRoomName((short)playerId);
        accountPacket.sessionToken = new StringBuilder().append(this.control.getRoomMember((short)playerId)).toString();
        accountPacket.password = "";
        final byte[] bytes = accountPacket.toBytes();
        final DataInfo dataInfo = new DataInfo();
        dataInfo.msgType = 2;
        dataInfo.srcSeat = playerId;
        dataInfo.dstSeat = -1;
        dataInfo.data = bytes;
        dataInfo.length = bytes.length;
        final byte[] packet = new byte[15 + bytes.length];
        dataInfo.encode(packet);
        for (int i = 0; i < this.tunnelPlayers.size(); ++i) {
            final int keyAt = this.tunnelPlayers.keyAt(i);
            if (keyAt != 0 && keyAt != tunnelId) {
                this.hostUdp.Send(keyAt, packet, (short)packet.length);
            }
        }
    }

    /**
     * Returns the manager to idle: it clears the flags, cancels all three timers and disconnects
     * tunnels, covering all player tunnels on a host or only the client's own otherwise. It then
     * destroys both sockets. Tunnels are disconnected before their socket is destroyed; a second
     * call finds everything null.
     */
    @Override
    public final synchronized void reset() {
        this.punchDone = false;
        this.directSend = true;
        this.waitingPlayers = false;
        this.hostPlayerId = 0;
        if (this.startTimer != null) {
            this.startTimer.cancel();
            this.startTimer = null;
        }
        if (this.hostTimer != null) {
            this.hostTimer.cancel();
            this.hostTimer = null;
        }
        if (this.connectTimer != null) {
            this.connectTimer.cancel();
            this.connectTimer = null;
        }
        if (this.hostUdp != null) {
            this.disconnectAllTunnels();
        }
        else if (this.connectUdp != null && this.selfTunnelId != 0) {
            this.connectUdp.disconnect(this.selfTunnelId);
            this.selfTunnelId = 0;
        }
        this.tunnelPlayers.clear();
        if (this.hostUdp != null) {
            this.hostUdp.destroyUDP();
            this.hostUdp = null;
        }
        if (this.connectUdp != null) {
            this.connectUdp.destroyUDP();
            this.connectUdp = null;
        }
        this.connecting = false;
    }

    /**
     * Host only: disconnects every registered tunnel on hostUdp, then forgets them and the self
     * tunnel.
     */
    private synchronized void disconnectAllTunnels() {
        for (int i = 0; i < this.tunnelPlayers.size(); ++i) {
            if (this.hostUdp != null) {
                this.hostUdp.disconnect(this.tunnelPlayers.keyAt(i));
            }
        }
        this.selfTunnelId = 0;
        this.tunnelPlayers.clear();
    }

    /**
     * Makes a socket with this manager as its listener and initializes it in mode 0. It returns
     * null if the native handle is 0 or Initialize fails, destroying a handle that was created.
     */
    private UDPJni createUDP() {
        final UDPJni udpJni = new UDPJni(this);
        if (udpJni.handle != 0 && udpJni.Initialize(0)) {
            SdkConfig.log("[ P2PConnect ][ createUDPObj ] mode = 0, UDBObj = " + udpJni.handle);
            return udpJni;
        }
        if (udpJni.handle != 0) {
            udpJni.destroyUDP();
        }
        return null;
    }

    /**
     * Sends game data to the host over this client's tunnel and returns false when there is no
     * client socket. directSend chooses between the plain Send and the one that takes
     * control.transportMode.
     */
    public final boolean sendData(final byte[] data, final int length) {
        SdkConfig.log("[ P2PConnect ][ sendData ] send data from TunnelID = " + (long) this.selfTunnelId);
        if (this.connectUdp == null) {
            return false;
        }
        if (this.directSend) {
            return this.connectUdp.Send(this.selfTunnelId, data, (short)length);
        }
        return this.connectUdp.Send(this.selfTunnelId, data, (short)length, this.control.transportMode);
    }

    /**
     * Reports the end of the match to the server only in match type 2, after all players had
     * joined and while a socket still exists. It returns sendPacket's result, or 0 when nothing is
     * sent.
     */
    private int sendFinish() {
        int sendPacket = 0;
        if (!this.waitingPlayers) {
            if (2 == this.control.matchType) {
                if (this.hostUdp != null || this.connectUdp != null) {
                    final FinishMsg finishMsg = new FinishMsg(this);
                    final byte[] packet = new byte[finishMsg.header.length];
                    finishMsg.header.gateId = finishMsg.owner.control.loginInfo.gateId;
                    finishMsg.header.encode(packet);
                    this.control.requestSync(32);
                    SdkConfig.log("[ P2PConnect ] send \"MsgP2PFinish\"");
                    sendPacket = this.control.sendPacket(packet, packet.length);
                }
            }
        }
        return sendPacket;
    }

    /**
     * Clears waitingPlayers even outside match type 2. It sends Fail only in match type 2 and
     * returns sendPacket's result, or 0 otherwise.
     */
    public final int sendFail() {
        int sendPacket = 0;
        this.waitingPlayers = false;
        if (this.control.matchType == 2) {
            final FailMsg failMsg = new FailMsg(this);
            final byte[] packet = new byte[failMsg.header.length];
            failMsg.header.gateId = failMsg.owner.control.loginInfo.gateId;
            failMsg.header.encode(packet);
            this.control.requestSync(31);
            SdkConfig.log("[ P2PConnect ] send \"MsgP2PFail\"");
            sendPacket = this.control.sendPacket(packet, packet.length);
        }
        return sendPacket;
    }

    @Override
    public final synchronized void close() {
        // The host sends Finish before reset, because reset destroys the sockets sendFinish
        // requires.
        if (this.hostUdp != null) {
            this.sendFinish();
        }
        this.reset();
        super.close();
    }

    public final void disableDirectSend() {
        this.directSend = false;
    }

    public final boolean hasHostUdp() {
        return this.hostUdp != null;
    }

    /**
     * Stops the three timers without touching sockets, tunnels or flags, unlike reset.
     */
    public final void cancelTimers() {
        if (this.startTimer != null) {
            this.startTimer.cancel();
            this.startTimer = null;
        }
        if (this.hostTimer != null) {
            this.hostTimer.cancel();
            this.hostTimer = null;
        }
        if (this.connectTimer != null) {
            this.connectTimer.cancel();
            this.connectTimer = null;
        }
    }
}
