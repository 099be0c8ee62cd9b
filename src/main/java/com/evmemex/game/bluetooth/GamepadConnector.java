/*
 * Connects to an already bonded gamepad. start() stores the default adapter and then starts a
 * BondedDeviceScanner, which reads that adapter and calls connect for each matching device.
 * connect opens an RFCOMM client socket, either by service UUID or through a reflective call. On
 * success it hands the socket to a new GamepadSession, stored as the manager's connection, whose
 * own thread then runs the protocol.
 */
package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/** 管理游戏手柄蓝牙设备的连接
 *  获取适配器，连接已配对的蓝牙设备
 */
public final class GamepadConnector {
	/**
	 * 游戏手柄蓝牙名称过滤字符串
	 */
	static final String deviceNameFilters[] = {"51PKGAMEPAD"};
	
	/**
	 * 蓝牙适配器
	 */
	BluetoothAdapter adapter = null;
	
	/**
	 * 蓝牙扫描搜索线程
	 */
	private Thread scanThread = new BondedDeviceScanner(this);
	
	/**
	 * Returns true only after socket.connect() succeeded and the session was created. Any
	 * exception, including reflection failures, closes the half-open socket and yields false.
	 */
	static boolean connect(boolean isInsecure, BluetoothDevice device)
	{
		boolean result = false;
		BluetoothSocket socket = null;
		try{
		    if(isInsecure == false){
		        UUID serialUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
		        // Before API level ICE_CREAM_SANDWICH the insecure socket variant is used; later
		        // levels use the secure one.
		        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		            socket = device.createInsecureRfcommSocketToServiceRecord(serialUUID);
		        }else{
		            socket = device.createRfcommSocketToServiceRecord(serialUUID);
		        }
		    }else{
		        // Looks up createRfcommSocket(int) on the device's runtime class by reflection and
		        // invokes it with the integer argument 23.
		        Class<?> bondClass = device.getClass();
		        Class<?>[] typeArgs = new Class<?>[1];
		        typeArgs[0] = int.class;
		        Method createRfcommSocket = bondClass.getMethod("createRfcommSocket", typeArgs);
		        Object[] args = new Object[1];
		        args[0] = Integer.valueOf(23);
		        socket = (BluetoothSocket) createRfcommSocket.invoke(device, args);
		    }
		    // Blocks until the remote device accepts; a failure throws and falls into the cleanup
		    // below.
		    socket.connect();
			GamepadManager.getInstance().connection = new GamepadSession(socket, device);
		    result = true;
		}catch(Exception ex){
			ex.printStackTrace();
		    try {
				if(socket != null)
				{
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	/** 开始扫描蓝牙设备
	 * 
	 */
	public final void start() {
		//获得本地蓝牙适配器
		adapter = BluetoothAdapter.getDefaultAdapter();
		//开始扫描搜索
		scanThread.start();
    }
}
