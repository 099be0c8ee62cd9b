/*
 * Starts the server side of the link: it fetches the default Bluetooth adapter and runs a
 * ServerAcceptThread that waits for one incoming connection.
 */
package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothServerController {

	/**
	 * 蓝牙监听线程，接收客户端连接
	 */
	private ServerAcceptThread listenThread = null;

	/**
	 * 蓝牙适配器
	 */
	BluetoothAdapter adapter = null;
	
	public final void startListening() {
		// The adapter must be set before the thread starts, because ServerAcceptThread reads
		// owner.adapter in run().
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.listenThread = new ServerAcceptThread(this);
		this.listenThread.start();
	}
	
}
