/*
 * Coordinates the fight SDK's network modules with the app's message handler. The constructor
 * builds a 32-slot module table and a SparseArray that maps incoming message ids to those modules,
 * so dispatchPacket routes each packet to its owner. setGameMode later moves ids 1047 to 1050
 * between the proxy and P2P modules. The login session, gate session and proxy socket live in
 * fields and are closed through the release methods, and results go back to the app as Handler
 * messages. Timing counters are cleared when a match begins, then turned into a text report that
 * disconnect uploads on a background thread.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ProxySocket;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.voice.VoiceChatManager;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

import java.text.DecimalFormat;

/**
 * 分发Message线程和主线程协调的控制类
 */
public final class GameControl {
	/**
	 * Shared mutable state for the current connection and match; resetConfig clears this same
	 * object in place rather than replacing it.
	 */
	public ControlState config = new ControlState(this);
	public int status = 1;
	public Context appContext;
	private UdpCheckController pinger;
	public Handler messageHandler = null;
	/**
	 * Maps message id to ControlModule; filled by initModules and partly rewritten by setGameMode.
	 */
	public SparseArray handlers = new SparseArray();
	/**
	 * Fixed slots: 1 zone list, 2 login, 3 ping, 4 search, 6 room, 7 proxy, 8 P2P, 9 common; every
	 * other slot stays null, so loops over it null-check each entry.
	 */
	public ControlModule[] modules = new ControlModule[32];
	private VoiceChatManager timer = null;
	private NetworkProbe networkInfo = null;
	public final boolean debugMode = false;
	/**
	 * Last mode given to setTransportMode, read back by restoreMode.
	 */
	private byte savedTransportMode;
	public GateConnection loginSession = null;
	public GateConnection gameSession = null;
	public ProxySocket proxySocket = null;
	LoginInfo loginInfo = new LoginInfo();
	/**
	 * Printed by uploadReport as 0 TCP, 1 verified UDP, any other value unverified UDP; disconnect
	 * puts it back to 1.
	 */
	public byte transportMode;
	public GameDataHandler netStats;
	/**
	 * 2 means P2P in the report and in setGameMode; disconnect sets it to 0, and onMatchBegin
	 * starts a match only while it is non-zero.
	 */
	public byte matchType = 0;
	/**
	 * Set by suspend; while true, handleStatus does not forward status 3 to messageHandler.
	 * disconnect clears it.
	 */
	public boolean stopped = false;

	// 日志相关常量
	private final int maxRecords = 1000;
	/**
	 * Report rows: uploadReport prints indices 0 to recordCount-1, and each array holds at most
	 * maxRecords entries.
	 */
	private int[] fpsIntervals = new int[maxRecords];
	private int[] replayTimes = new int[maxRecords];
	private int[] forwardTimes = new int[maxRecords];
	private int[] sendIntervals = new int[maxRecords];
	private int[] revIntervals = new int[maxRecords];
	private int[] delays = new int[maxRecords];
	private int[] replayCounts = new int[maxRecords];
	private int[] forwardCounts = new int[maxRecords];
	private int recordCount = 0;// 日志数
	private int archivedCount = 0;// 存档的个数

	// 日志相关变量
	private long lastSampleTime = 0;
	private int frameCount = 0;
	private int replayCounter = 0;
	private int forwardCounter = 0;
	private int sendCounter = 0;
	private int revCounter = 0;
	private int fpsCounter = 0;
	private int delayTotal = 0;
	private int experienceIndex = 0;// 游戏体验指标
	private int timeoutCount = 0;
	private int rollbackCount = 0;// 回档数
	private int rollbackTime = 0;// 回档耗时
	private int forwardCount = 0;// 追档数
	private int forwardTime = 0;// 追档耗时
	private int sampleCount = 0;// 采样计数
	private final int maxLogEntries = 200;
	private long lastTick = 0;
	/**
	 * 对象创建时刻
	 */
	private long startTime;

	public GameControl(Context context) {
		startTime = SystemClock.uptimeMillis();
		// initModules runs next and hands appContext to every module, so it must be assigned
		// first.
		appContext = context.getApplicationContext();
		initModules();

	}

	/**
	 * 清空日志统计量
	 */
	private void resetStats() {
		recordCount = 0;
		archivedCount = 0;
		lastSampleTime = 0;
		frameCount = 0;
		lastTick = 0;
		replayCounter = 0;
		forwardCounter = 0;
		sendCounter = 0;
		revCounter = 0;
		fpsCounter = 0;
		sampleCount = 0;
		experienceIndex = 0;
		rollbackCount = 0;
		rollbackTime = 0;
		forwardCount = 0;
		forwardTime = 0;
		// Also clears the delay figures kept in netStats, which initModules creates during
		// construction before any caller can reach this.
		netStats.minDelay = 0;
		netStats.pingCount = 0;
		netStats.slowDelaySum = 0;
		netStats.slowCount = 0;
		netStats.maxDelay = 0;
		netStats.maxInterval = 0;
	}

	/**
	 * 上传通讯用时统计表格数据
	 */
	private synchronized void uploadReport() {
		// With nothing recorded there is no report and no upload, and the counters are left
		// untouched.
		if (0 == recordCount)
			return;
		StringBuilder sb = new StringBuilder();
		sb.append("通讯模式：");
		if (2 == matchType) {
			sb.append("P2P\n");
		} else {
			sb.append("服务器中转\n");
		}
		sb.append("通讯协议：");
		if (transportMode == 0) {
			sb.append("TCP\n");
		} else if (transportMode == 1) {
			sb.append("UDP校验\n");
		} else {
			sb.append("UDP不校验\n");
		}
		sb.append("缓存存档个数：");
		sb.append(archivedCount);
		sb.append("\n");

		// 游戏体验指数
		if (sampleCount > 0) {
			// Divided in place by sampleCount, e.g. 240 over 3 samples prints 80; with no samples
			// the index prints as 1.
			experienceIndex = experienceIndex / sampleCount;
		} else {
			experienceIndex = 1;
		}
		sb.append("游戏体验指数：");
		sb.append(experienceIndex);
		sb.append("\n");

		// 回档
		if (rollbackCount > 0) {
			sb.append("回档总数：");
			sb.append(rollbackCount);
			sb.append("\n");
			sb.append("平均回档耗时（毫秒）：");
			// Integer average guarded by rollbackCount > 0, e.g. 450 ms over 4 rollbacks prints
			// 112.
			sb.append(rollbackTime / rollbackCount);
			sb.append("\n");
		}

		// 追档
		if (forwardCount > 0) {
			sb.append("追档总数：");
			sb.append(forwardCount);
			sb.append("\n");
			sb.append("平均追档耗时（毫秒）：");
			sb.append(forwardTime / forwardCount);
			sb.append("\n");
		}
		sb.append("网络延迟：");
		sb.append(netStats.minDelay);
		sb.append("\n");
		if (netStats.slowCount > 0) {
			sb.append("网络波动范围：");
			sb.append(netStats.minDelay);
			sb.append("~");
			// The upper end of the range is the mean of the slow delays.
			sb.append(netStats.slowDelaySum / netStats.slowCount);
			sb.append("\n");
		}
		if (netStats.pingCount > 0) {
			sb.append("网络波动频率：");
			// Integer percent of pings that were slow, e.g. 3 slow of 40 pings gives 300/40 = 7.
			sb.append(netStats.slowCount * 100 / netStats.pingCount);
			sb.append("%\n");
		}
		sb.append("联网方式(wifi 3G 2G)：");
		// getNetworkType results 1, 2 and 4 are labelled 2G, 100 is Wifi and any other value is
		// 3G; only Wifi adds the router ping figure.
		int internetMode = 2;
		switch (NetworkProbe.getNetworkType(appContext)) {
		case 1:
		case 2:
		case 4:
			internetMode = 1;
			break;
		case 100:
			internetMode = 0;
			break;
		default:
		}

		if (internetMode == 0) {
			sb.append("Wifi\n");
			sb.append("路由器ping延迟：");
			if (null != networkInfo) {
				sb.append(networkInfo.getAvgRtt());
			}
			sb.append("\n");
		} else if (internetMode == 1) {
			sb.append("2G\n");
		} else {
			sb.append("3G\n");
		}
		sb.append("手机品牌和型号：");
		if (null != networkInfo) {
			sb.append(networkInfo.getEncodedBrand());
			sb.append(", ");
			sb.append(networkInfo.getEncodedModel());
		}
		sb.append("\n");

		// 备注信息
		StringBuilder memInfo = new StringBuilder();
		memInfo.append("<memo>");
		memInfo.append(sb.toString());
		memInfo.append("</memo>\n");

		// 基本信息
		sb.setLength(0);
		sb.append(memInfo.toString());
		sb.append(SdkConfig.protocolBase.appId);
		sb.append("|");
		sb.append(config.roomId);
		sb.append("|");
		sb.append(config.userInfo);
		sb.append("|");
		sb.append(config.netState.sequence);
		sb.append("\n");

		sb.append("delay|revInterval|sendinterval|fpsInterval|replaytime|"
				+ "forwardtime|replaycount|forwardcount\n");
		for (int i = 0; i < recordCount; i++) {

			sb.append(delays[i]);
			sb.append("|");
			sb.append(revIntervals[i]);
			sb.append("|");
			sb.append(sendIntervals[i]);
			sb.append("|");
			sb.append(fpsIntervals[i]);
			sb.append("|");
			sb.append(replayTimes[i]);
			sb.append("|");
			sb.append(forwardTimes[i]);
			sb.append("|");
			sb.append(replayCounts[i]);
			sb.append("|");
			sb.append(forwardCounts[i]);
			sb.append("\n");
		}

		// Characters divided by 1024 and shown with one decimal, e.g. 2560 characters prints 2.5.
		float allLogSize = (float) (sb.length() / 1024.);
		String dataFlowSize = "上传数据流大小：" + new DecimalFormat("#.#").format(allLogSize)
				+ " Kbytes";
		// The upload runs on its own thread so the caller does not wait on HTTP; the report is
		// already a String, so resetStats below does not change what is sent.
		UploadRunnable uploadRunnable = new UploadRunnable(this, dataFlowSize, sb.toString());
		Thread Threadupload = new Thread(uploadRunnable);
		Threadupload.start();

		// 复位
		resetStats();
	}

	/**
	 * Both helpers drop the message without error when no handler is set.
	 */
	public static void sendMessage(Handler thiz, int mainType, int arg1, int arg2) {
		if (thiz != null) {
			Message message = thiz.obtainMessage(mainType, arg1, arg2);
			thiz.sendMessage(message);
		}
	}

	public static void sendMessageWithData(Handler thiz, int mainType, int arg1, int arg2,
			Object obj) {
		if (thiz != null) {
			Message message = thiz.obtainMessage(mainType, arg1, arg2, obj);
			thiz.sendMessage(message);
		}
	}

	/**
	 * 停止并复位P2P连接模块
	 */
	private void stopAuxModule() {
		ControlModule p2p = modules[8];
		if (null != p2p) {
			p2p.stop();
		}
		if (null != p2p) {
			p2p.reset();
		}
	}

	/**
	 * 初始化产生所有的游戏逻辑模块对象，例如登录模块等
	 */
	private void initModules() {

		for (int i = 0; i < 32; i++) {
			modules[i] = null;
		}

		ZoneListFetcher zoneFecther = new ZoneListFetcher(appContext, this);
		modules[1] = zoneFecther;

		// 消息号到处理模块的映射
		LoginHandler logintHandle = new LoginHandler(appContext, this);
		modules[2] = logintHandle;
		handlers.put(1006, logintHandle);
		handlers.put(1007, logintHandle);
		handlers.put(1009, logintHandle);
		handlers.put(1010, logintHandle);
		handlers.put(1011, logintHandle);
		handlers.put(1019, logintHandle);

		PingManager pingHandler = new PingManager(appContext, this);
		modules[3] = pingHandler;
		handlers.put(1002, pingHandler);

		SearchPlayerController searchHandler = new SearchPlayerController(appContext,
				this);
		modules[4] = searchHandler;
		handlers.put(1020, searchHandler);
		handlers.put(1021, searchHandler);
		handlers.put(1023, searchHandler);

		RoomController roomHandler = new RoomController(appContext, this);
		modules[6] = roomHandler;

		handlers.put(1024, roomHandler);
		handlers.put(1026, roomHandler);
		handlers.put(1025, roomHandler);
		handlers.put(1027, roomHandler);
		handlers.put(1028, roomHandler);
		handlers.put(1029, roomHandler);
		handlers.put(1030, roomHandler);
		handlers.put(1083, roomHandler);

		// 创建ProxyMessageHandler实例
		ProxyMessageHandler proxyHandler = new ProxyMessageHandler(appContext, this);
		modules[7] = proxyHandler;
		handlers.put(1041, proxyHandler);
		handlers.put(1042, proxyHandler);
		handlers.put(1043, proxyHandler);
		handlers.put(1047, proxyHandler);
		handlers.put(1048, proxyHandler);
		handlers.put(1049, proxyHandler);
		handlers.put(1050, proxyHandler);

		// P2P连接管理器
		P2PConnectManager p2p = new P2PConnectManager(appContext, this);
		modules[8] = p2p;
		handlers.put(1031, p2p);
		handlers.put(1032, p2p);
		handlers.put(1033, p2p);
		handlers.put(1035, p2p);

		CommonMessageHandler commonHandler = new CommonMessageHandler(appContext, this);
		modules[9] = commonHandler;
		handlers.put(1013, commonHandler);
		handlers.put(1057, commonHandler);
		handlers.put(1055, commonHandler);
		handlers.put(1084, commonHandler);

		// netStats is created after the table, and resetStats relies on it existing.
		netStats = new GameDataHandler(this);
		resetConfig();
		timer = new VoiceChatManager();
		VoiceChatManager.initSdk(appContext);
		UDPJni.setDebugMode(SdkConfig.initialized);

	}

	/**
	 * 重置网络信息
	 */
	private void resetConfig() {
		// Clears the match numbers, playerType, userInfo and netState, but keeps roomId, userName,
		// token, secret, sessionKey, roomKey and serverAddress.
		config.gameLevel = 0;
		int i;
		for (i = 0; i < config.nonce.length; i++) {
			config.nonce[i] = 0;
		}
		config.round = 0;
		config.tick = 0;
		config.roundCount = 0;
		config.level = 0;
		config.side = 0;
		config.matchScore = 0;
		config.roomSlot = 0;
		config.playerType = 0;
		config.userInfo = "";
		config.netState.reset();
	}

	public final int getRoomInfo(byte roomIndex) {
		RoomController roomTask = (RoomController)this.modules[6];
		// The voice room is left before the room module's leaveRoom runs; that module's result is
		// returned.
		this.timer.leaveRoom();
		return roomTask.leaveRoom(roomIndex);
	}

	public final int pingHost(String socketAddress, int socketPort) {
		// Each call builds a fresh UdpCheckController and returns its startCheck result.
		this.pinger = new UdpCheckController(this);
		return this.pinger.startCheck(socketAddress, socketPort);
	}

    public final int getRoomStatus(short ind) {

        return ((RoomController) this.modules[6]).getSeatScore(ind);
    }

	public final int sendPacket(byte[] data, int len) {
		if (this.gameSession != null) {
			return this.gameSession.send(data, len);
		} else {
			return 1008;// 没有网络
		}
	}

	public final void clearReady() {
		this.config.ready = false;
	}

	public final void setPlayerInfo(final byte playerType, final String userInfo) {
		this.config.playerType = playerType;
		this.config.userInfo = userInfo;
	}

	public final void setRoomId(int roomId) {
		this.config.roomId = roomId;
	}

	public final void sendToListener(int mainType, int arg1, int arg2, Object data) {
		// Forwarded only while gameSession is non-null; otherwise the message is dropped.
		if (this.gameSession != null) {
			sendMessageWithData(this.messageHandler, mainType, arg1, arg2, data);
		}

	}

	public final void setHandler(Handler handler) {
		this.messageHandler = handler;
		// If handlerNotified is set, message 36 goes once to the new handler and the flag is
		// cleared, so a second setHandler does not repeat it.
		if (null != this.messageHandler && this.config.handlerNotified) {
			sendMessageWithData(this.messageHandler, 36, 0, 0, null);
			this.config.handlerNotified = false;
		}

	}

	public final void setServerAddress(String address) {
		this.config.serverAddress = new String(address);
	}

	public final int startPlayback(int zoneIndex) {
		ZoneListFetcher zoneListFecther = (ZoneListFetcher)modules[1];
		int ret;
		// An index at or past zoneCount returns 5 before any state changes; a zone with no IP
		// returns 4 after the old login session has already been closed and replaced.
		if (zoneIndex >= zoneListFecther.zoneCount) {
			return 5;
		}

		String loginServerIp = zoneListFecther.getServerIp(zoneIndex);
		int loginServerPort = zoneListFecther.getServerPort(zoneIndex);
		int gameLevel = zoneListFecther.getServerId(zoneIndex);
		this.config.gameLevel = gameLevel;

		if (null != loginSession) {
			this.loginSession.close();
		}

		// The earlier login session is closed above so that only one login connection is open at a
		// time.
		this.loginSession = new GateConnection(this, 1);
		LoginHandler loginTask = (LoginHandler)this.modules[2];
		if (loginServerIp != null) {
			ret = loginTask.control.loginSession.connect(loginServerIp, loginServerPort);
		} else {
			ret = 4;
		}
		return ret;
	}

	/**
	 * Ends a match: clears busy and stopped, closes the proxy socket and the P2P module, resets
	 * netStats, uploads the report, then falls back to relay mode with transport 1. The login and
	 * gate sessions stay open.
	 */
	public final void disconnect() {
		SdkConfig.busy = false;
		this.stopped = false;
		releaseProxySocket();
		this.stopAuxModule();
		this.netStats.reset();
		this.uploadReport();
		this.matchType = 0;
		this.transportMode = 1;
	}

	// 传送模式控制
	public final void setTransportMode(byte mode) {
		this.savedTransportMode = mode;
		this.transportMode = mode;

	}

	public final void setModuleHandler(Handler handler) {
		// Null slots are skipped; every non-null module gets the same handler.
		for (int i = 0; i < 32; i++) {
			ControlModule module = this.modules[i];
			if (null != module) {
				module.handler = handler;
			}
		}

	}

	public final void setUserName(String userName) {
		this.config.userName = new String(userName);
	}

	public final boolean checkRoomFlag(short ind) {

        return ((RoomController) this.modules[6]).isSeatFree(ind);

    }

	public final boolean sendProxyPacket(byte[] data, int len) {
		int result;
		// Returns true only when the proxy socket reports 0; with no socket it logs, uses 1007 and
		// returns false.
		if (this.proxySocket != null) {
			result = this.proxySocket.send(data, len);
		} else {
			SdkConfig.log("[ GameControl ]ProxySocket has not been created !");
			result = 1007;
		}
		return 0 == result;
	}

	public final int clearModules() {
		ZoneListFetcher zoneFetcher = (ZoneListFetcher)modules[1];

		int i;
		// Resets each module and the config, then starts a new zone-list fetch and returns its
		// result.
		for (i = 0; i < 32; ++i) {
			if (this.modules[i] != null) {
				this.modules[i].reset();
			}
		}

		this.resetConfig();
		int ret = zoneFetcher.startFetch();
		return ret;
	}

	public final int sendStatsPacket(byte[] packet, int packetType) {
		return this.netStats.receiveDataUdp(packet, packetType);
	}

	public final void setGameMode(byte mode) {
		// Mode 2 routes ids 1047 to 1050 to the P2P module; any other mode stops P2P and routes
		// them back to the proxy module, as initModules set them.
		if (2 == mode) {
			matchType = mode;
			ControlModule p2pConnect = modules[8];
			handlers.put(1047, p2pConnect);
			handlers.put(1048, p2pConnect);
			handlers.put(1049, p2pConnect);
			handlers.put(1050, p2pConnect);
		} else {
			modules[8].stop();
			matchType = mode;
			ControlModule proxy = modules[7];
			handlers.put(1047, proxy);
			handlers.put(1048, proxy);
			handlers.put(1049, proxy);
			handlers.put(1050, proxy);
		}
	}

	public final void setTimerInterval(final int delay) {
		this.timer.login(delay);
	}

	public final void setToken(String token) {
		this.config.token = new String(token);
	}

	public final boolean checkRoomLock(short ind) {

        return ((RoomController) this.modules[6]).isSeatReady(ind);
    }

	public final synchronized int dispatchPacket(byte[] packet, int msgId) {
		// Unknown ids return 0 without being handled; synchronized with uploadReport and
		// disconnectAsync on this object.
		ControlModule module = (ControlModule) this.handlers.get(msgId);
		return (null != module) ? module.handleMessage(packet, msgId) : 0;
	}

	public final String getRoomName(short ind) {
		RoomController ret = (RoomController)modules[6];
		return ret.getSeatName(ind);
	}

	public final void stopTimer() {
		this.timer.toggleMic();
	}

	public final void startTimer(int value) {
		this.timer.joinRoom(value);
	}

	public final void setSecret(String secret) {
		this.config.secret = new String(secret);
	}

	/**
	 * Stops every module, closes all three connections, resets netStats, disconnects voice and
	 * clears errorCount; unlike disconnect it uploads no report. Returns 0.
	 */
	public final int release() {
		for (int i = 0; i < 32; i++) {
			if (!(this.modules[i] == null)) {
				this.modules[i].stop();
			}
		}
		this.releaseLoginSession();
		this.releaseGameSession();
		this.releaseProxySocket();
		this.stopAuxModule();
		this.netStats.reset();
		this.timer.disconnect();
		this.resetErrorCount();
		return 0;
	}

	public final int getRoomMember(short ind) {
		RoomController roomTask = (RoomController)this.modules[6];
		return roomTask.getSeatCoins(ind);
	}

	public final void setMatchScore(final int score) {
		this.config.matchScore = score;
	}

	public final void sendChat(final String word) {
		// Posted to the room module's handler as message 8, not to messageHandler.
		GameControl.sendMessageWithData(this.modules[6].handler, 8, 0, 0, word);
	}

	public final int searchPlayer() {
		SearchPlayerController searchPlayerTask = (SearchPlayerController)modules[4];
		// 包装协议
		ProxyCloseMessage param = new ProxyCloseMessage(searchPlayerTask);
		// The request is the ProxyCloseMessage header, stamped with the current round as its
		// sequence and sent through the search module's control; with no gate session sendPacket
		// returns 1008.
		byte[] data = new byte[param.header.length];
		param.header.sequence = param.owner.control.config.round;
		param.header.encode(data);
		// 发送
		int ret = searchPlayerTask.control.sendPacket(data, data.length);
		SdkConfig.log("[ SearchPlayer ] send \"MsgSearchPlayer\"");
		return ret;
	}

	public final void handleStatus(final int status) {
		// Statuses 1 and 2 both close the login and gate sessions, and 3 closes the proxy socket.
		// The status is then reported as message 41 with arg1 4, except status 3 while stopped.
		switch (status) {
		case 1:
		case 2:
			releaseLoginSession();
			releaseGameSession();
			break;
		case 3:
			releaseProxySocket();
			break;
		default:
		}

		if (3 == status && this.stopped) {
			return;
		}

		sendMessage(this.messageHandler, 41, 4, status);
	}

	public final int joinRoom() {
		this.timer.leaveRoom();
		int ret = this.getRoomInfo((byte)0);
		return ret;
	}

	public final void requestSync(int value) {
		sendMessageWithData(this.modules[6].handler, 32, value, 0, null);
	}

	public final int getDataCount() {
		ProxyMessageHandler proxyHandler = (ProxyMessageHandler)modules[7];
		return proxyHandler.sendProxyAllocClient();
	}

	public final void handleMatchEvent(final int status) {
		// Status 3 ends the match on a worker thread instead of being reported.
		if (3 == status) {
			disconnectAsync();
		} else
			sendMessage(messageHandler, 41, 4, status);
	}

	public final void suspend() {
		// Marks the controller stopped, so a later status 3 goes unreported, then turns off proxy
		// encryption and P2P direct sends.
		stopped = true;

		ProxySocket proxySocket = this.proxySocket;
		if (null != proxySocket) {
			proxySocket.disableEncryption();
		}

		P2PConnectManager p2pCon = (P2PConnectManager)modules[8];
		if (null != p2pCon) {
			p2pCon.disableDirectSend();
		}
	}

	public final void resetErrorCount() {
		this.config.errorCount = 0;
	}

	public final void reportError(int error) {
		this.config.errorCount = error;
	}

	/**
	 * A login (1) or gate (2) request got no answer in time: that session is closed and reported.
	 */
	public final void onNetworkTimeout(int socketType) {
		handleStatus(socketType);
	}

	public final void switchRoomSide() {
		int index = 0;

		// Reads the opposite seat's score: side 0 reads seat 1, any other side reads seat 0; the
		// result is stored in netDelay.
		if (config.side == 0) {
			index = 1;
		}
		config.netDelay = getRoomStatus((short)index);
	}

	public final short getRoundNumber() {
		return this.config.round;
	}

	public final void restoreMode() {
		// A saved mode of 0 is not restored and 1 is used instead, e.g. saved 0 gives 1 and saved
		// 2 gives 2.
		if (this.savedTransportMode == 0) {
			this.transportMode = 1;
		} else {
			this.transportMode = this.savedTransportMode;
		}
	}

	public final boolean isReady() {
		return this.config.ready;
	}

	public final short getLevel() {
		return this.config.level;
	}

	public final short getScore() {
		return this.config.side;
	}

	public final void releaseLoginSession() {
		if (null != this.loginSession) {
			this.loginSession.close();
			this.loginSession = null;
		}

	}

	public final void releaseGameSession() {
		if (this.gameSession != null) {
			this.gameSession.close();
			// The ping module is stopped together with the gate session.
			PingManager ping = (PingManager)modules[3];
			ping.stop();
			this.gameSession = null;
		}

	}

	public final void releaseProxySocket() {
		if (this.proxySocket != null) {
			this.proxySocket.close();
			this.proxySocket = null;
		}
		// The proxy module is stopped even when no socket existed.
		ProxyMessageHandler proxy = (ProxyMessageHandler)modules[7];
		proxy.stop();
	}

	public final synchronized void disconnectAsync() {
		SdkConfig.log("[ GameControl ][ CallGameDisconnect ] start!");
		// DisconnectRunnable runs on a new thread, so this returns before the listener is told and
		// the report is uploaded.
		DisconnectRunnable disconnectRunnable = new DisconnectRunnable(this, (byte)0);
		Thread Threaddisconnect = new Thread(disconnectRunnable);
		Threaddisconnect.start();
	}

	public final void onMatchBegin() {
		// With a listener and non-zero matchType, stats are cleared, the listener gets side and
		// userInfo, and busy is set; with matchType 0 nothing happens. With no listener the match
		// is ended through handleMatchEvent(3).
		if (SdkConfig.protocolListener != null) {
			if (0 != matchType) {
				resetStats();
				SdkConfig.protocolListener.onMatchBegin(config.side, config.userInfo);
				SdkConfig.busy = true;
			}
		}
		else {
			SdkConfig.log("[ GameControl ] callback mMatchStatusListener.onMatchBegin()");
			handleMatchEvent(3);
		}
	}

	public final void exitFromMatch() {
		// Acts only while busy: sends an exit packet to the other player, disconnects, then posts
		// message 40.
		if (SdkConfig.busy) {
			SdkConfig.log("[ GameControl ][ exitFromMatch ] exit from game!");
			GameDataHandler statsHandler = netStats;
			AccountPacket exitPacket = new AccountPacket();
			exitPacket.account = UserHolder.getUser().getAccount();
			exitPacket.password = "";
			exitPacket.sessionToken = "";
			exitPacket.serverId = statsHandler.gameController.config.side;
			byte[] exitData = exitPacket.toBytes();

			byte offset = 0;
			// PacketUtil.writeInt fills the first 4 bytes with 0, and the account record follows
			// from index 4, its serverId carrying this side.
			byte data[] = new byte[exitData.length + 4];
			PacketUtil.writeInt(offset, data, 0);
			System.arraycopy(exitData, 0, data, 4, exitData.length);
			statsHandler.sendMsgToPlayer((byte) 1, data, data.length, (byte) -1);

			disconnect();
			sendMessage(messageHandler, 40, 0, 0);
		}
	}

	public final void initNetworkInfo () {
		// The probe is created once; until then the report has no router ping, brand or model.
		if (null == networkInfo) {
			networkInfo = new NetworkProbe(appContext);
		}
	}

}
