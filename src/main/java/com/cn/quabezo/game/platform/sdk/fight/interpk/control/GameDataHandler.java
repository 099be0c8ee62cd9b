/*
 * Frames game traffic from the network into whole packages, queues them in a ring of 100 slots,
 * and passes the ones addressed to this seat to the app or protocol listeners; it also wraps
 * outgoing messages. TCP bytes go through receiveData, which rebuilds packages whose first 4 bytes
 * give their total length, while receiveDataUdp queues each datagram as one package. Both then
 * call dispatchPackets only while SdkConfig.busy or gameController.stopped is set; it decodes
 * every queued package into recvInfo, routes it by msgType in analyzeDataInfo and empties the
 * queue. The queue and the partial-package fields are shared between these paths and guarded by
 * the lock object and the synchronized entry points.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.os.SystemClock;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.DataInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PlayerPingHandler;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

import java.util.Timer;

/** ************************************************************ 游戏通信数据流处理
 *
 * ************************************************************ */
public final class GameDataHandler {

    /**
     * Reused for every outgoing message, so sendMsgToPlayer keeps callers from overlapping by
     * being synchronized.
     */
    private DataInfo sendInfo;               //发送包信息
    /**
     * Reused for every dispatched package; each decode in dispatchPackets overwrites it.
     */
    private DataInfo recvInfo;               //接收包信息

    /**
     * Base size of every temporary buffer, each allocated with 15 extra bytes; set to
     * defaultPackageSize and only grown by setPackageSize.
     */
    private int packageSize;                 //数据包的最大尺寸
    private byte[] sendBuffer;

    //接收缓冲区
    private int[] packageSizes; //TCP用队列保存0~n个完整的数据包
    /**
     * Ring queue of whole packages: slot i holds packageSizes[i] bytes, listHead is the oldest
     * filled slot, listTail the next free one and listCount the number filled, all wrapping at
     * maxPackageCount.
     */
    private byte[][] packageBuffers;
    private int listHead;
    private int listTail;
    private int listCount;

    //临时接收空间
    private byte[] packageBuffer; //用于保存从网络收集的一部分数据包及解析的内容

    /**
     * Total length read from the 4-byte header, header included; 0 until the header is complete.
     */
    private int curPackageSize; //待接收完整数据包的大小
    /**
     * Header bytes seen so far, 0 to 4; at 4 the header is read and curPackageSize is valid.
     */
    private int curPackageHead; //待接收数据包整个包头的接收偏移量
    /**
     * Next write position in packageBuffer, counting header bytes too.
     */
    private int curPackageOff; //待接收数据包的接收偏移量

    //外部回调空间
    private byte[] callbackBuffer; //一次回调空间

    private final int defaultPackageSize = 3072;
    /**
     * Slot size and length cap for UDP datagrams.
     */
    private final int udpMaxSize = 4000;
    /**
     * Capacity of the ring queue; once full, new packages are dropped.
     */
    private final int maxPackageCount = 100;

    /**
     * Set when a type 1 message arrives; type 2 messages are then ignored until resetState.
     */
    private boolean dataInfoReceived = false; //收到过包信息，不再需要pack

    /**
     * Uptime in ms when the last type 0 callback returned; 0 means none yet, so the first interval
     * is 0.
     */
    private long callbackStartTime = 0; //上次回调时间

    public GameControl gameController;  //控制中心

    //延迟统计
    public int minDelay = 0;
    /**
     * Together with minDelay these are running statistics over type 0 callbacks; 0 in minDelay,
     * maxDelay and maxInterval means unset, and reset() clears none of them.
     */
    public int pingCount = 0;
    public int slowDelaySum = 0;
    public int slowCount = 0;
    public int maxDelay = 0;
    public int maxInterval = 0;

    /**
     * Zero-length array used only as the monitor guarding the ring queue between the receive paths
     * and dispatchPackets.
     */
    private byte[] lock = new byte[0];

    private java.util.Timer timer = null;

    /**
     * Ping times indexed by ping number; numbers outside 0..17999 are not stored.
     */
    private int[] pingDelays = new int[18000]; //存放ping延迟
    private byte[] pingBuffer = new byte[50];

    private int reserved = 0;

    /*-*********************************************************************
     * 构造函数
     **********************************************************************-*/
    public GameDataHandler(GameControl controller) {
        gameController = controller;

        //创建缓冲空间
        initBuffers();
    }

    /*-*********************************************************************
     * 处理ping响应
     **********************************************************************-*/
    private synchronized void handlePingReply(byte[] data) {

    	// Reads the ping number from bytes 0..3 and a time from bytes 4..11, and stores current
    	// uptime minus that time; for example pkgNo 3 with time 5000 received at 5080 stores 80 in
    	// pingDelays[3]. Type 4 requests are answered by echoing their payload unchanged, so the
    	// value is a round trip when that time came from this device's uptime clock.
    	int pkgNo = PacketUtil.readInt(data, 0); //读取包号
        long sendTime = PacketUtil.readLong(data, 4); //读取发送时间
        long recvTime = SystemClock.uptimeMillis(); //记录当前时间
        int pingTime = (int)(recvTime - sendTime);
        if (pkgNo >= 0 && pkgNo < pingDelays.length) {
            pingDelays[pkgNo] = pingTime;
            SdkConfig.log("[ GameData ][ reportPingResult ]PingTest: pkgNo = " + pkgNo + ", pingTime = " + pingTime + ", pingDelay[pkgNo] = " + pingDelays[pkgNo]);
        }
    }

    /*-*********************************************************************
     * 分配缓冲区空间
     **********************************************************************-*/
    private void initBuffers() {

        //复位数据
        resetState();

        //创建接收缓冲块
        packageSizes = new int[maxPackageCount];
        // Every slot starts empty; the receive paths allocate a slot's buffer the first time it is
        // filled. Called from the constructor after resetState, so all indexes start at 0.
        packageBuffers = new byte[maxPackageCount][];
        int i;
        for (i = 0; i < maxPackageCount; i++) {
            packageSizes[i] = 0;
            packageBuffers[i] = null;
        }

        //创建临时接收空间: buffer[0, packageBuffer]
        packageSize = defaultPackageSize;
        // Size checks in parsePackets use packageBuffer.length, so a package may be up to
        // packageSize + 15 bytes, 3087 by default.
        packageBuffer = new byte[packageSize + 15];
        sendBuffer = new byte[packageSize + 15];

        //网络回调空间
        callbackBuffer = new byte[packageSize + 15];

        //发送包
        sendInfo = new DataInfo();
        recvInfo = new DataInfo();

        //回调时间
        callbackStartTime = 0;
    }

    /*-**********************************************************************
    * 处理数据收集, 从网络流中提取完整的数据包，存入队列
    * 输入参数: data - 数据起始地址 len - 数据长度
    ************************************************************************-*/
    private void parsePackets(byte[] data, int len) {
        // Feeds one chunk of a TCP stream into the rebuild state; a package may span many calls
        // and one call may carry several. Each pass copies the missing header bytes or the missing
        // body bytes, capped by what is left of the chunk. Example: a 3-byte chunk leaves
        // curPackageHead at 3; a following 9-byte chunk gives 1 header byte, reads size 10, copies
        // 6 body bytes and queues the 10-byte package, leaving 2 bytes to start the next header.
        int readlen, off = 0;

        //数据包分析，并将完成的数据包放入队列
        while (off < len) //最大 maxSize 数据包尺寸
        {
            //复制数据
            if (curPackageHead < 4) {
                readlen = 4 - curPackageHead;
            } else {
                readlen = curPackageSize - curPackageOff; // 待复制数据大小
            }

            if (len - off < readlen) {
                readlen = len - off;
            }

            // Header and body sit together from index 0, so the queued copy includes the 4-byte
            // length.
            System.arraycopy(data, off, packageBuffer, curPackageOff, readlen);
            curPackageOff += readlen;
            off += readlen;

            //尚未有整个包头
            if (curPackageOff < 4) {
                // Partial header: record how much arrived and wait for more bytes, possibly in a
                // later call.
                curPackageHead = curPackageOff;
                continue;
            }

            //已获得整个包头
            if (curPackageHead < 4) {
                // The length is read once, when the fourth header byte arrives.
                curPackageHead = 4;

                // 获得总包大小
                curPackageSize = PacketUtil.readInt(packageBuffer, 0);
            }

            //检查包的总数据大小
            if (curPackageSize <= 0 || curPackageSize > packageBuffer.length) {
                // A length that is 0, negative or beyond packageBuffer.length cannot be stored;
                // the partial package and the rest of this chunk are discarded, so the next call's
                // first bytes are taken as a new header.
                SdkConfig.log("[ GameData ][ pkgProcess ] size error! curPackageSize = " + curPackageSize + ", curPackageOff=" + curPackageOff + ", len = " + len);

                resetPackageState();
                break;
            }

            //如果接收到完整的包，则放入包的链表队列
            if (curPackageOff >= curPackageSize) {
                synchronized (lock) {
                    // With 100 packages waiting, the finished package is dropped but parsing goes
                    // on with the remaining bytes.
                    if (listCount >= maxPackageCount) {
                        resetPackageState();
                        SdkConfig.log("[ GameData ][ pkgProcess ] List full! listPackageNum = " + listCount + ", listHead" + listHead + ", listTail" + listTail);
                        continue;
                    }

                    if (packageBuffers[listTail] == null) {
                        packageBuffers[listTail] = new byte[packageSize + 15];
                    }

                    if (packageBuffers[listTail] == null) {
                        resetPackageState();
                        SdkConfig.log("[ GameData ][ pkgProcess ] Memory alloc error!");
                        continue;
                    }

                    // readlen never exceeds the bytes still missing, so packageBuffer holds
                    // exactly this package and no bytes of the next one.
                    System.arraycopy(packageBuffer, 0, packageBuffers[listTail], 0, curPackageSize);
                    packageSizes[listTail] = curPackageSize;

                    listCount++;
                    listTail++;
                    if (listTail >= maxPackageCount) {
                        listTail = 0;
                    }

                    SdkConfig.log("[ GameData ][ pkgProcess ] listPackageNum = " + listCount + ", listTail=" + listTail
                            + ", curPackageSize=" + curPackageSize + ", off=" + off + ", curPackageHead=" + curPackageHead + ", len=" + len);
                }

                // Starts the next pass on a fresh header at offset 0.
                resetPackageState();
            }
        }
    }

    /*-*********************************************************************
     * 数据收集复位
     **********************************************************************-*/
    private void resetState() {
        // Empties the queue and the partial package and clears the per-game flags; slot buffers
        // and delay statistics are kept.
        listHead = 0;
        listTail = 0;
        listCount = 0;
        curPackageSize = 0;
        curPackageOff = 0;
        curPackageHead = 0;

        dataInfoReceived = false;
        callbackStartTime = 0;
    }

    /*-*********************************************************************
     * 部分数据收集复位
     **********************************************************************-*/
    private void resetPackageState() {
        // Drops only the package being rebuilt; queued packages stay.
        curPackageSize = 0;
        curPackageOff = 0;
        curPackageHead = 0;
    }

    /*-**********************************************************************
    * 回调处理, 分发队列中的数据包
    ************************************************************************-*/
    private void dispatchPackets() {
        //游戏自己的包才回调
    	if (1 == gameController.status) {//play game
            // Runs only while gameController.status is 1; otherwise packages stay queued for a
            // later call. Every queued package is decoded in order from listHead and handled only
            // if addressed to this seat; the queue is then emptied as a whole, so the others are
            // dropped.
            short mySeatNo = gameController.config.side;

            synchronized (lock) {
                //回调一次完全拷贝的网络接收数据(防止回调处理期间程序再处理)
                recvInfo.data = callbackBuffer;

                int i, off;
                SdkConfig.log("[ GameData ][ callbackProcess ] listPackageNum = " + listCount + ", listHead=" + listHead + ", seatIndex=" + mySeatNo);

                //当前队列头
                off = listHead;

                for (i = 0; i < listCount; i++) {
                    if (off >= maxPackageCount) {
                        off = 0;
                    }

                    int readLen = packageSizes[off];

                    //回调包数据
                    recvInfo.decode(packageBuffers[off], readLen);

                    //分析客户机接收到的数据包类型
                    if (recvInfo.srcSeat != mySeatNo && (recvInfo.dstSeat == mySeatNo || recvInfo.dstSeat == -1)) //收到一个发给自己的客户机廉包
                    {
                        // Reached for packages from another seat whose destination is this seat or
                        // -1; this seat's own packages and those for other seats are only logged.
                        SdkConfig.log("[ GameData ][ callbackProcess ] ====== msgType=" + Integer.toString(recvInfo.msgType));

                        analyzeDataInfo(recvInfo);
                    } else {
                        SdkConfig.log("[ GameData ][ callbackProcess ]listHead=" + off + ", msgType=" + recvInfo.msgType + ", srcSeatNo=" + recvInfo.srcSeat
                                + ", dstSeatNo=" + recvInfo.dstSeat);
                    }

                    off++;
                }

                // Every entry was visited, so the indexes go back to 0 instead of advancing
                // listHead.
                listCount = 0;
                listHead = 0;
                listTail = 0;
            }
        }
    }

    /*-*********************************************************************
     * 功能描述: 分析包
     * 输入参数: info - 解析后的包
     **********************************************************************-*/
    private void analyzeDataInfo(DataInfo info) {
        // Routes one decoded package by msgType: 0 goes to SdkConfig.bytesListener with delay
        // figures, 1 and 2 are parsed as AccountPacket for SdkConfig.protocolListener, 4 and 6 are
        // answered to the sender as 5 and 7 with the same payload, 5 records a ping time and 7
        // goes to a PlayerPingHandler; other types are ignored.
        byte type = info.msgType;
        switch (type) {
            //具体的业务数据
            case 0:
                //具体的数据回调到应用层
                if (SdkConfig.bytesListener != null) {
                    long curTimer = SystemClock.uptimeMillis();

                    // delay is this device's uptime minus the sender's timestamp, plus the seat
                    // offset from RoomController.getSeatTime; time 1000, now 1040 and offset 15
                    // give 55. interval is the time since the previous callback returned.
                    int delay = 0;
                    if (callbackStartTime == 0) {
                        callbackStartTime = curTimer;
                    }

                    //1比对本机的时间戳
                    curTimer = SystemClock.uptimeMillis();

                    //获取延迟
                    delay = (int) (curTimer - info.time);

                    //获取补偿的延迟值
                    long seatDelay = ((RoomController) gameController.modules[6]).getSeatTime(info.srcSeat);

                    //加上补偿值
                    delay = (int) (delay + seatDelay);

                    //回调间隔
                    int interval = (int) (curTimer - callbackStartTime);

                    SdkConfig.log("[ GameData ][ analyzeDataInfo ]delay = " + delay);

                    // A stored 0 means unset, so a real 0 is replaced by the next value.
                    if (maxDelay == 0) {
                        maxDelay = delay;
                    } else {
                        maxDelay = java.lang.Math.max(maxDelay, delay);
                    }

                    if (maxInterval == 0) {
                        maxInterval = interval;
                    } else {
                        maxInterval = java.lang.Math.max(maxInterval, interval);
                    }

                    //最短延迟
                    if (minDelay == 0) {
                        minDelay = delay;
                    } else {
                        minDelay = java.lang.Math.min(delay, minDelay);
                    }

                    // minDelay already includes this delay; with minDelay 40, any delay above 60
                    // counts as slow and adds to slowDelaySum.
                    pingCount++;

                    //是否大于1.5倍的最短延迟
                    if (delay > minDelay * 1.5) {
                        slowCount++;
                        slowDelaySum += delay;
                    }

                    SdkConfig.bytesListener.onData(info.data, info.length, delay, interval);

                    // Taken after onData returns, so the next interval leaves out the time this
                    // listener call took.
                    callbackStartTime = SystemClock.uptimeMillis();
                }

                break;

            //收到协议包
            case 1: {
                // The first 4 bytes are a protocol id, so more than 4 bytes are needed for a
                // packet body.
                if (info.length > 4) {
                    //读取包协议id
                    int pkgId = PacketUtil.readInt(info.data, 0);

                    //拷贝协议包
                    int lenInfo = info.length - 4;

                    //实例化一个Packet类
                    AccountPacket packet = new AccountPacket();
                    packet.readFrom(info.data, 4, lenInfo);

                    if (SdkConfig.protocolListener != null) {
                        SdkConfig.protocolListener.onOtherPlayerExitFromMatch(packet, pkgId);
                    }

                    // Turns off type 2 handling until resetState.
                    dataInfoReceived = true;
                }
            }
            break;

            //收到Pack_Info协议包
            case 2: {
                // Only before any type 1 message and only with at least 108 bytes; the whole
                // payload is parsed, with no id prefix.
                if (!dataInfoReceived && info.length >= 108) {
                    AccountPacket packet = new AccountPacket();
                    packet.readFrom(info.data, 0, info.length);

                    if (SdkConfig.protocolListener != null) {
                        SdkConfig.protocolListener.onOtherPlayerExitFromMatchByNetError(packet);
                    }
                }
            }
            break;

            case 4:
            {
                SdkConfig.log("[ GameData ][ analyzeDataInfo ] send DATAINFO_MSG_PING_REPLY srcSeatNo=" + gameController.config.side + ", dstSeatNo=" + info.srcSeat + ", pingNo=" + PacketUtil.readInt(info.data, 0));
                // Echoes the payload and length unchanged as type 5 to the sending seat.
                sendMsgToPlayer((byte) 5, info.data, info.length, info.srcSeat);
                break;
            }
            case 5:
            {
                SdkConfig.log("[ GameData ][ analyzeDataInfo ] receive DATAINFO_MSG_PING_REPLY srcSeatNo=" + info.srcSeat + ", dstSeatNo=" + info.dstSeat + ", pingNo=" + PacketUtil.readInt(info.data, 0));

                handlePingReply(info.data);
                break;
            }
            case 6:
            {
                SdkConfig.log("[ GameData ][ analyzeDataInfo ]send DATAINFO_MSG_PINGPLAYER_REPLY");
                sendMsgToPlayer((byte) 7, info.data, info.length, info.srcSeat);
                break;
            }
            case 7:
            {
                SdkConfig.log("[ GameData ][ analyzeDataInfo ]receive DATAINFO_MSG_PINGPLAYER_REPLY");

                PlayerPingHandler pingHandler;
                // The handler sits in modules[7] for matchType 1 and in modules[8] otherwise; a
                // null module is skipped.
                if (1 == gameController.matchType) {
                    pingHandler = (PlayerPingHandler) gameController.modules[7];
                } else {
                    pingHandler = (PlayerPingHandler) gameController.modules[8];
                }
                if (pingHandler != null) {
                    pingHandler.handle(info);
                }
            }
            break;
        }
    }

    /*-**********************************************************************
    * 从网络线程接收数据是否实现回调
    * 输入参数: data - 数据起始地址 len - 数据长度
    ************************************************************************-*/
    public final synchronized int receiveData(byte[] data, int len) {
        // Entry for TCP stream bytes: appends them to the rebuild state and dispatches the queue
        // only when SdkConfig.busy or gameController.stopped is true; otherwise finished packages
        // wait, up to 100. Returns 0 in every case.
        SdkConfig.log("[ GameData ][ receiveData ] len = " + len + ", gameActivityStart = " + SdkConfig.busy + ", isPlayingGame=" + gameController.stopped + ", curPackageHead=" + curPackageHead
                + ", curPackageSize=" + curPackageSize + ", curPackageOff=" + curPackageOff);

        //解析包
        parsePackets(data, len);

        //回调TCP网络数据包
        if (SdkConfig.busy || gameController.stopped) {
            dispatchPackets();
        }

        return 0;
    }

    /*-*********************************************************************
     * 设置缓冲区尺寸
     **********************************************************************-*/
    public final void setPackageSize() {
        // Buffers are replaced only when the size exceeds the current one, and queued slot buffers
        // keep their size; here size is always defaultPackageSize.
        int size = defaultPackageSize;
        SdkConfig.log("[ GameData ][ setSizePackage ] size=" + size);
        if (size > packageSize) {
            packageBuffer = new byte[size + 15];
            sendBuffer = new byte[size + 15];
            callbackBuffer = new byte[size + 15];
        }
        packageSize = size;
    }

    /*-*********************************************************************
     * 设定时间戳参数，并发送自定义DataInfo
     **********************************************************************-*/
    public final synchronized boolean sendMsgToPlayer(byte msgType, byte[] data, int datalen, byte dstSeatNo) {
    	// Stamps the message with this seat and current uptime, which analyzeDataInfo subtracts
    	// from its own clock for type 0, encodes it into sendBuffer and sends it over the proxy
    	// for matchType 1 or the P2PConnectManager in modules[8] for matchType 2. Returns false
    	// for other match types, when encode writes nothing, or when sending fails.
    	long curtime = SystemClock.uptimeMillis();
        byte srcSeatNo = (byte) gameController.config.side;

        //打包数据
        sendInfo.msgType = msgType;
        sendInfo.srcSeat = srcSeatNo;
        sendInfo.dstSeat = dstSeatNo;
        sendInfo.time = curtime;
        sendInfo.data = data;
        sendInfo.length = datalen;

        //包封装
        int writeLen = sendInfo.encode(sendBuffer);
        boolean result = false;
        if (writeLen > 0) {
            //发送给TCPSocket
            if (1 == gameController.matchType) {
                result = gameController.sendProxyPacket(sendBuffer, writeLen); //TCP
            } else if (2 == gameController.matchType) {
                result = ((P2PConnectManager)gameController.modules[8]).sendData(sendBuffer, writeLen);
            } else {
                result = false;
            }

            if (!result) {
                SdkConfig.log("[ GameData ][ sendMsgToPlayer ] sendData = false");
            }
        } else {
            SdkConfig.log("[ GameData ][ sendMsgToPlayer ] writeLen = 0");
        }

        //返回发送结果
        return result;
    }

    /*-**********************************************************************
    * 从网络线程接收UDP数据是否实现回调
    * 输入参数: data - 数据起始地址 len - 数据长度
    ************************************************************************-*/

    //UDP数据向量
    public final synchronized int receiveDataUdp(byte[] data, int len) {
        // Each datagram is queued whole as one package, with no length header parsed; datagrams
        // under 15 bytes or arriving while 100 packages wait are dropped, and longer ones are cut
        // to udpMaxSize. Dispatch follows the same busy or stopped rule as receiveData.
        SdkConfig.log("[ GameData ][ receiveDataUdp ] len = " + len + ", gameActivityStart = " + SdkConfig.busy);

        synchronized (lock) {
            if (listCount >= maxPackageCount || len < 15) {
                //面向无连接udp可能在操作系统层面丢数据，不能算非法数据
            } else {
                if (packageBuffers[listTail] == null) {
                    // A slot first filled here gets udpMaxSize bytes.
                    packageBuffers[listTail] = new byte[udpMaxSize];
                }

                if (packageBuffers[listTail] != null) {
                    if (len > udpMaxSize) {
                        len = udpMaxSize;
                    }

                    System.arraycopy(data, 0, packageBuffers[listTail], 0, len);
                    packageSizes[listTail] = len;

                    listCount++;
                    listTail++;
                    if (listTail >= maxPackageCount) {
                        listTail = 0;
                    }
                }
            }
        }

        //回调UDP网络数据包
        if (SdkConfig.busy || gameController.stopped) {
            dispatchPackets();
        }

        return 0;
    }

    /***********************************************************************
     * 游戏结束,清理数据接收
     ***********************************************************************/
    public final void reset() {
        //复位数据
        resetState();
    }
}
