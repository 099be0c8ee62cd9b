/*
 * Opens a TCP connection, through TSocket or a plain Socket, stores the streams on the owning
 * ProxyTcpChannel, and then reads on its own thread until the stream ends, an exception occurs or
 * running is cleared. In plain mode each read goes straight to the control's netStats; in
 * encrypted mode bytes are decrypted, gathered in a 1024-byte buffer and split into
 * length-prefixed packets that go to the control's dispatchPacket. If the loop ends while running
 * is still set, the socket is released and the control is told the network dropped.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.os.SystemClock;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketCipher;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.tencent.cloudsdk.tsocket.GlobalContext;
import com.tencent.cloudsdk.tsocket.TSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

final class ProxyReceiveTask
implements Runnable {
    final ProxyTcpChannel owner;
    /**
     * Cleared from outside to stop the task; it is read after each read returns, and a cleared
     * flag also suppresses the disconnect notice.
     */
    public boolean running;
    private String host;
    private int port;

    public ProxyReceiveTask(ProxyTcpChannel proxyTcpChannel, String host, int port) {
        this.owner = proxyTcpChannel;
        this.running = true;
        this.host = host;
        this.port = port;
    }

    /**
     * Returns 0 once both streams are stored on the owner, or 1003 if resolving, connecting or
     * fetching streams throws; the exception is only printed. Either path waits at most 30000 ms
     * for the connection.
     */
    private int connectSocket() {
        int nRet = 1003;
        try {
            if (owner.useTSocket) {
                // The SDK context is handed to GlobalContext before the TSocket is built, and the
                // underlying socket is also stored on the owner.
                GlobalContext.setContext(SdkConfig.protocolBase.context);

                owner.tSocket = new TSocket();

                InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
                owner.tSocket.connect(socketAddress, 30000);
                owner.inputStream = owner.tSocket.getInputStream();
                owner.outputStream = owner.tSocket.getOutputStream();
                owner.socket = owner.tSocket.getSocket();
            } else {

                owner.socket = new Socket();

                InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);

                owner.socket.connect(socketAddress, 30000);
                // Only the plain-socket path turns off Nagle's algorithm, so small packets are
                // sent without being held back.
                owner.socket.setTcpNoDelay(true);

                owner.inputStream = owner.socket.getInputStream();
                owner.outputStream = owner.socket.getOutputStream();
            }
            nRet = 0;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nRet;
    }

    @Override
    public final void run() {

        // off counts bytes in readBuffer not yet consumed; each read appends after them, so a
        // packet split across reads is joined before parsing.
        final byte[] readBuffer = new byte[1024];
        int off = 0;
        int readLen = 0;

        String sHost = this.host;
        int nPort = this.port;

        if (connectSocket() == 0) {
            this.owner.control.getDataCount();
            while (this.running) {
                try {
                    readLen = this.owner.inputStream.read(readBuffer, off, 1024 - off);

                    // A zero-byte read just retries; -1 skips the branch below and reaches the log
                    // and break, ending the loop.
                    if (readLen == 0)
                        continue;
                    if (-1 != readLen) {
                        // In this mode off is reset to 0 after every read, so nothing is carried
                        // between reads, and lastActiveTime is refreshed on each one.
                        if (!this.owner.encryptEnabled) {
                            // 非代理模式：收到的原始数据直接交给 netStats
                            SdkConfig.log("[ ProxySocket ][ run ] off = " + off + ", readLen = " + readLen);

                            this.owner.lastActiveTime = SystemClock.uptimeMillis();
                            this.owner.control.netStats.receiveData(readBuffer, off + readLen);
                            off = 0;

                            continue;
                        }

                        // 解密
                        PacketCipher.transform(readBuffer, off, readLen);
                        off += readLen;

                        // 长度大于数据包长度字段
                        while (off > 4) {

                            // 数据包的长度
                            int len = PacketUtil.readInt(readBuffer, 0);

                            // Lengths under the 10-byte header size, or 1024 and above, the buffer
                            // size, are treated as corrupt: every buffered byte is dropped and
                            // framing restarts with the next read.
                            if (len >= 1024 || len < 10) {
                                // 错误数据包，读数据长度清零
                                off = 0;
                                break;
                            }

                            // 收到的数据长度不小于这个数据包的大小，处理数据包
                            if (off >= len) {

                                // 数据包类型
                                short nMsgType = PacketUtil.readShort(readBuffer, 7);
                                // The whole buffer is passed; the current packet always starts at
                                // index 0 because consumed packets are compacted away.
                                this.owner.control.dispatchPacket(readBuffer, nMsgType);

                                // 移除已处理数据包
                                PacketUtil.compact(readBuffer, len, off - len);
                                off -= len;
                                continue;
                            }
                            break;
                        }
                        continue;
                    }
                    SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable:-1 ] isRun=" + this.running + "  readLen=" + readLen);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable:IndexOutOfBoundsException ] isRun=" + this.running + "  readLen=" + readLen);
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable:IOException ] isRun=" + this.running + "  SocketName=" + this.owner.threadName);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    SdkConfig.log("[ ProxySocket ][ NullPointerException ] isRun=" + this.running + "  SocketName=" + this.owner.threadName);
                }
                // End of stream or any caught exception leaves the loop; only the continue
                // statements above keep it running.
                break;
            }
            // 通知游戏层，断开连接
            if (this.running) {
                this.owner.control.releaseProxySocket();
                SdkConfig.log("[ ProxySocket ] Network disconnect");
                this.owner.control.handleMatchEvent(3);
            }
                // 退出接收数据线程
            SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable ] isRun=" + this.running + "  SocketName=" + this.owner.threadName);
            try {
                // In TSocket mode the TSocket is closed, otherwise the plain socket; failures
                // while closing are only logged.
                if (this.owner.useTSocket && this.owner.tSocket != null) {
                    this.owner.tSocket.close();
                } else if (this.owner.socket != null) {
                    this.owner.socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable:IOException : thread end ]");
            } catch (NullPointerException e) {
                e.printStackTrace();
                SdkConfig.log("[ ProxySocket ][ ReceiveMsgRunnable:NullPointerException : thread end ]");
            }
        } else {
            // A failed connect clears the socket references and raises no disconnect event; the
            // thread simply ends.
            this.owner.socket = null;
            if (this.owner.useTSocket) {
                this.owner.tSocket = null;
            }
        }
    }
}
