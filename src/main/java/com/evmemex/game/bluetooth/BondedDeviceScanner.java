/*
 * Runs on its own thread and walks the adapter's bonded devices, picking those whose name contains
 * one of GamepadConnector's filter strings. For each match it tries a normal socket connection,
 * then the reflective one. The first success ends the thread. If the adapter is null, nothing
 * matches or every attempt fails, the manager's status is set to -1.
 */
package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

//搜索与本地设备匹配过配对蓝牙设备
final class BondedDeviceScanner extends Thread {
	//外部类
	final GamepadConnector owner;

	BondedDeviceScanner(GamepadConnector owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(owner.adapter != null)
		{
			//获取匹配过的蓝牙设备
			Set<BluetoothDevice> devices = owner.adapter.getBondedDevices();
			if (devices.size() > 0) {
				for (BluetoothDevice device : devices) {
					//过滤蓝牙名称，寻找游戏手柄设备
					boolean isContained = false;
					String name = device.getName();
					System.out.println("BluetoothDevice : "+name+"  "+device.getAddress());
					
					// Devices with a null name never match, so they are skipped rather than
					// throwing.
					if(name != null)
					{
						for(int i = 0; i < GamepadConnector.deviceNameFilters.length;++i)
						{
							if(name.contains(GamepadConnector.deviceNameFilters[i]))
							{
								isContained = true;
								break;
							}
						}
					}
					if(isContained)
					{
						// connect stores the new session in the manager itself, so success here
						// only needs to stop the scan.
						if(owner.connect(false, device))//普通蓝牙连接方式
						{
							return;
						}
						else
						{
							if(owner.connect(true, device))//备用蓝牙连接方式
							{
								return;
							}
						}
					}
				}
			}
		}
		//未找到设备，或连接失败
		GamepadManager.getInstance().setStatus(-1);
	}
}
