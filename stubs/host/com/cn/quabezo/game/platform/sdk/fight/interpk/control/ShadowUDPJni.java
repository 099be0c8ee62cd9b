package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native library "51PKJni" behind UDPJni: a small tunnel engine over one UDP
 * datagram socket per object, with the callbacks UDPJni hands on to its SocketListener.
 * Every datagram is a kind byte, an int tunnel id (PacketUtil order) and the payload:
 * RAW (SendTo, no tunnel), SYN (connect; id = the caller's tunnel), ACK (id = the caller's tunnel,
 * payload = the answerer's), DATA, FIN and BEAT (id = the receiver's tunnel). A stand-in server that
 * talks to UDPJni uses the same framing. Delivery is left to UDP (loopback here). Each end beats on
 * its tunnels every half second; a tunnel whose peer stays silent for five seconds (its device died,
 * its network went) is dropped and reported lost, as a closed one is.
 */
@Implements(UDPJni.class)
public class ShadowUDPJni {
    private static final byte RAW = 0, SYN = 1, ACK = 2, DATA = 3, FIN = 4, BEAT = 5;
    private static final int BEAT_MILLIS = 500, LOST_BEATS = 10;
    private static final AtomicInteger handles = new AtomicInteger();

    @RealObject
    private UDPJni real;
    private DatagramSocket socket;
    private final AtomicInteger tunnels = new AtomicInteger();
    private final Map<Integer, InetSocketAddress> peers = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> remoteIds = new ConcurrentHashMap<>();
    /** Beats since each tunnel's peer was last heard. */
    private final Map<Integer, Integer> silent = new ConcurrentHashMap<>();
    private final Object answers = new Object();

    @Implementation
    protected static void setDebug(boolean isDebug) {
    }

    @Implementation
    protected int createUDP() {
        return handles.incrementAndGet();
    }

    /** Binds localPort (0 = any) and starts the receive thread; 0 when the port can't be had. */
    @Implementation
    protected int Initialize(int handle, int localPort) {
        try {
            socket = new DatagramSocket(localPort);
        } catch (SocketException e) {
            return 0;
        }
        Thread receiver = new Thread(this::receive, "51PKJni-" + handle);
        receiver.setDaemon(true);
        receiver.start();
        Thread beater = new Thread(this::beat, "51PKJni-beat-" + handle);
        beater.setDaemon(true);
        beater.start();
        return handle;
    }

    @Implementation
    protected boolean GetLocalNetInfo(int handle, byte[] buf) {
        if (socket == null) {
            return false;
        }
        PacketUtil.writeInt(socket.getLocalPort(), buf, 0);
        return true;
    }

    @Implementation
    protected boolean SendTo(int handle, String ip, int port, byte[] data, short len) {
        return send(new InetSocketAddress(ip, port), RAW, 0, data, len);
    }

    /** Returns the new tunnel's id, or 0 when the peer did not answer within timeoutMs. */
    @Implementation
    protected int connect(int handle, String ip, int port, int timeoutMs) {
        int tunnel = tunnels.incrementAndGet();
        InetSocketAddress to = new InetSocketAddress(ip, port);
        synchronized (answers) {
            if (!send(to, SYN, tunnel, null, 0)) {
                return 0;
            }
            // Waits in 10 ms slices: this class is instrumented, so the clock it would read is the host's paused one.
            for (int waited = 0; !remoteIds.containsKey(tunnel) && waited < timeoutMs; waited += 10) {
                try {
                    answers.wait(10);
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        }
        return remoteIds.containsKey(tunnel) ? tunnel : 0;
    }

    @Implementation
    protected boolean Send(int handle, int tunnel, byte[] data, short len, int retryNum) {
        InetSocketAddress to = peers.get(tunnel);
        Integer remote = remoteIds.get(tunnel);
        return to != null && remote != null && send(to, DATA, remote, data, len);
    }

    @Implementation
    protected void disconnect(int handle, int tunnel) {
        InetSocketAddress to = peers.remove(tunnel);
        Integer remote = remoteIds.remove(tunnel);
        silent.remove(tunnel);
        if (to != null && remote != null) {
            send(to, FIN, remote, null, 0);
        }
    }

    @Implementation
    protected int destroyUDP(int handle, int type) {
        if (socket != null) {
            socket.close();
        }
        peers.clear();
        remoteIds.clear();
        silent.clear();
        return 0;
    }

    private boolean send(InetSocketAddress to, byte kind, int id, byte[] data, int len) {
        byte[] out = new byte[5 + len];
        out[0] = kind;
        PacketUtil.writeInt(id, out, 1);
        if (len > 0) {
            System.arraycopy(data, 0, out, 5, len);
        }
        try {
            socket.send(new DatagramPacket(out, out.length, to));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Drops a tunnel and reports it lost, once. */
    private void lost(int tunnel) {
        silent.remove(tunnel);
        remoteIds.remove(tunnel);
        if (peers.remove(tunnel) != null) {
            real.callbackGetState(tunnel, 1);
        }
    }

    /** Beats on every tunnel; one whose peer stayed silent too long is lost. Sleeps in real time: this class's clock is the host's paused one. */
    private void beat() {
        while (!socket.isClosed()) {
            for (Integer tunnel : silent.keySet()) {
                Integer beats = silent.computeIfPresent(tunnel, (t, n) -> n + 1);
                InetSocketAddress to = peers.get(tunnel);
                Integer remote = remoteIds.get(tunnel);
                if (beats != null && beats > LOST_BEATS) {
                    lost(tunnel);
                } else if (to != null && remote != null) {
                    send(to, BEAT, remote, null, 0);
                }
            }
            try {
                Thread.sleep(BEAT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive() {
        byte[] buf = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            if (packet.getLength() < 5) {
                continue;
            }
            int id = PacketUtil.readInt(buf, 1);
            byte[] data = Arrays.copyOfRange(buf, 5, packet.getLength());
            String ip = packet.getAddress().getHostAddress();
            int port = packet.getPort();
            switch (buf[0]) {
                case RAW:
                    real.callbackGetUDPData(0, ip, port, data, data.length, (byte) 0);
                    break;
                case SYN:
                    int tunnel = tunnels.incrementAndGet();
                    peers.put(tunnel, new InetSocketAddress(packet.getAddress(), port));
                    remoteIds.put(tunnel, id);
                    silent.put(tunnel, 0);
                    byte[] mine = new byte[4];
                    PacketUtil.writeInt(tunnel, mine, 0);
                    send(peers.get(tunnel), ACK, id, mine, 4);
                    real.callbackNewConnect(tunnel, ip, port);
                    break;
                case ACK:
                    synchronized (answers) {
                        peers.put(id, new InetSocketAddress(packet.getAddress(), port));
                        remoteIds.put(id, PacketUtil.readInt(data, 0));
                        silent.put(id, 0);
                        answers.notifyAll();
                    }
                    break;
                case DATA:
                    if (silent.computeIfPresent(id, (t, n) -> 0) != null) {
                        real.callbackGetUDPData(id, ip, port, data, data.length, (byte) 0);
                    }
                    break;
                case BEAT:
                    silent.computeIfPresent(id, (t, n) -> 0);
                    break;
                case FIN:
                    lost(id);
                    break;
                default:
            }
        }
    }
}
