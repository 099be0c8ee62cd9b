package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

final class ServerAcceptThread extends Thread
{	
	final BluetoothServerController owner;

	ServerAcceptThread(BluetoothServerController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		 if (owner.adapter.isEnabled()) 
		 {
	        BluetoothSocket socket;
	        try {
	           
	        	UUID serialUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	        	BluetoothServerSocket serverSocket = owner.adapter.listenUsingRfcommWithServiceRecord("IavaDebug", serialUUID);
	        	socket = serverSocket.accept();
	        	if(socket != null)
	        	{
	        		GamepadManager.getInstance().connection = new GamepadSession(socket, serverSocket);
	        	}
	        } catch (IOException e) {
	        	
	        	if(GamepadManager.getInstance().getListener() != null)
	        	{
	        		GamepadManager.getInstance().getListener();
	        	}
	
	            e.printStackTrace();
	        }
		 }
	}
}
