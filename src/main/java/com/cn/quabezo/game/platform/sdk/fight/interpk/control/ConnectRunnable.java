package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

/**
 * 在线程中对指定地址发起连接的任务
 */
final class ConnectRunnable implements Runnable {
	private String host;
	final P2PConnectManager owner;
	private int port;

	public ConnectRunnable(P2PConnectManager manager, String host, int port) {
		super();
		this.owner = manager;
		this.host = host;
		this.port = port;
	}

	/**
	 * The result of connectToHost is discarded here, whereas ConnectRetryTask acts on it.
	 */
	@Override
	public final void run() {
		this.owner.connectToHost(this.host, this.port);
	}
}
